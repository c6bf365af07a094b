package app.ui;

/**
 * Receives the progress of a long task: a total (addProgress grows it), the work done (setTotal
 * adds to it, setProgress replaces it), a name and a description line (debug, warn), the end
 * (done) or a failure (exception). check lets the task poll for an abort.
 */
public interface TaskMonitor {
	void addProgress(long delta);

	void setTotal(long done) throws TaskAbortException;

	void setProgress(long progress) throws TaskAbortException;

	void debug(String message) throws TaskAbortException;

	void warn(String message) throws TaskAbortException;

	void exception(Throwable e);

	void done();

	void check() throws TaskAbortException;

	/**
	 * Shows the localized message for key, filled in with params, as the name line.
	 */
	default void info(String key, Object... params) throws TaskAbortException {
		debug(Messages2.getString(key, params));
	}

	/**
	 * Shows the localized message for key, filled in with params, as the description line.
	 */
	default void error(String key, Object... params) throws TaskAbortException {
		warn(Messages2.getString(key, params));
	}
}
