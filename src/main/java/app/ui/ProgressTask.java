/*
 * Progress model shared by a background job and the view listening to it. It holds title, message,
 * detail, a maximum and a progress count. Each change calls requestRefresh. Once finished is set
 * by cancel or CancelAction, most update calls throw TaskAbortException, which makes the job
 * unwind. Errors and completion reach the view through runOnControl, with ErrorReporter and
 * CancelAction.
 */
package app.ui;

public class ProgressTask extends ControlUpdater implements
		TaskMonitor {

	/**
	 * Volatile because job threads poll it while cancel and CancelAction set it.
	 */
	volatile boolean finished = false;

	private boolean autoClose = true;
	private String title;
	private String message;
	private String detail;
	private ProgressView callback;

	private long max = 0;
	private long progress = 0;

	/**
	 * The detail starts as the scheduler's description of the current work.
	 */
	public ProgressTask(String t, String m) {
		this(t, m, Services2.getManager().getScheduler().describeCurrent());
	}

	public ProgressTask(String t, String m, String detail) {
		this.title = t;
		// A null message or detail is stored as the empty string, so reportError's fallback and
		// the view never see null.
		this.message = m == null ? "" : m;
		this.detail = detail == null ? "" : detail;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/**
	 * The view also becomes this task's listener, so refreshes reach its onChanged and CancelAction
	 * reaches its onTaskFinished.
	 */
	public void setCallback(ProgressView callback) {
		this.callback = callback;
		setListener(callback);
	}

	public ProgressView getCallback() {
		return callback;
	}

	/** Detaches the view, so the task no longer calls it back. */
	public void clearCallback() {
		this.callback = null;
		clearListener();
	}

	public void cancel() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/*
	 * shows the "progress" Message
	 */
	public void debug(String s) throws TaskAbortException {
		// Throws TaskAbortException unchecked once finished, so this and the other update methods
		// abort the job at its next report.
		if (finished)
			throw sneakyThrow(new TaskAbortException());
		assert s != null;
		this.message = s;
		requestRefresh();
	}

	/*
	 * shows the "detail" Message
	 */
	public void warn(String s) {
		if (finished)
			throw sneakyThrow(new TaskAbortException());
		this.detail = s;
		requestRefresh();
	}

	public void info(String message, Object... params) throws TaskAbortException {
		debug(Messages2.getString(message, params));
	}

	public void error(String error, Object... params) {
		warn(Messages2.getString(error, params));
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getDetail() {
		return detail;
	}

	public String getHelpText() {
		return DialogMessages.getCancelLabel();
	}

	public long getMax() {
		return max;
	}

	/**
	 * Grows the maximum rather than the position. Example: addProgress(100) twice gives a max of
	 * 200, and it is never checked against finished.
	 */
	public synchronized void addProgress(long delta) {
		this.max += delta;
		requestRefresh();
	}

	public void check() throws TaskAbortException {
		if (finished)
			throw new TaskAbortException();
	}

	/**
	 * Adds to the position rather than setting it. Example: setTotal(30) twice moves progress from
	 * 0 to 60, while setProgress(10) would set it to 10.
	 */
	public synchronized void setTotal(long pos) throws TaskAbortException {
		if (finished)
			throw sneakyThrow(new TaskAbortException());
		this.progress += pos;
		requestRefresh();

	}

	public synchronized void setProgress(long pos) {
		if (finished)
			throw sneakyThrow(new TaskAbortException());
		this.progress = pos;
		requestRefresh();
	}

	public long getProgress() {
		return this.progress;
	}

	public void exception(Throwable e) {
		reportError(e, true);
	}

	/**
	 * Example: with an empty detail and message "Copying", the error report uses "Copying".
	 * ErrorReporter drops the report if the task has finished by the time it runs.
	 */
	public void reportError(Throwable e, boolean fatal) {
		String theDetail = getDetail();
		if (theDetail == null || theDetail.length() == 0)
			theDetail = getMessage();
		runOnControl(getListener(), new ErrorReporter(this, e, theDetail, fatal));
	}

	/**
	 * Runs the job in the background; if done is set, the task is finished
	 * afterwards.
	 */
	public void runJob(final ProgressJob job, final boolean done) {
		OverdueWatcher.runSoon(new JobRunner(this, done, job));
	}

	/**
	 * Only posts the work. The task becomes finished when CancelAction runs on the control, not
	 * when this returns.
	 */
	public final void done() {
		runOnControl(getListener(), new CancelAction(this));
	}

	public String getButtonText() {
		return DialogMessages.getOkLabel();
	}

	public void open() {
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// At each call site T is inferred as an unchecked type, so the checked exception escapes
		// undeclared. The declared return type lets callers write throw before the call.
		throw (T) t;
	}

}
