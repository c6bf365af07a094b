package app.ui;

/**
 * Every method does nothing, so this can stand in wherever a TaskMonitor is required but no
 * reporting is wanted.
 */
public class NullTaskListener implements TaskMonitor {
	@Override
	public void addProgress(long delta) {
	}

	@Override
	public void done() {
	}

	@Override
	public void exception(Throwable e) {
	}

	@Override
	public void debug(String msg) {
	}

	@Override
	public void warn(String msg) {
	}

	@Override
	public void setTotal(long total) {
	}

	@Override
	public void setProgress(long progress) {
	}

	@Override
	public void check() {
	}

	@Override
	public void info(String s, Object... ss) {
	}

	@Override
	public void error(String s, Object... ss) {
	}
}
