/*
 * Turns task progress into log output. Debug and warn messages go to the logger at info level with
 * an empty prefix, and exceptions go at warn level. Totals, progress, done and check are ignored.
 */
package app.ui;

import org.slf4j.Logger;

public class LoggingTaskProgress extends AbstractStatusReporter {
	private final Logger log;
	private final String prefix = "";

	public LoggingTaskProgress(Logger log) {
		this.log = log;
	}

	public void setTotal(long total) {
	}

	public void addProgress(long increment) {
	}

	public void setProgress(long progress) {}

	public void debug(String message) {
		this.log.info("{}{}", this.prefix, message);
	}

	public void warn(String message) {
		this.log.info("{}{}", this.prefix, message);
	}

	public void exception(Throwable e) {
		this.log.warn(this.prefix, e);
	}

	public void done() {}

	public void check() {}
}
