package app.ui;

/**
 * Adapts {@link Callback3} to {@link FailureReporter} for UI interaction (ex: update the top-level status bar).
 */
public class ExceptionFeedbackConverter implements Callback3, CompletionListener3 {

	private final String operationName;
	private final FailureReporter listener;
	public ExceptionFeedbackConverter(FailureReporter target) {
		this(Messages2.getString("ExceptionToFeedbackConverter.Operation"), target);
	}
	
	public ExceptionFeedbackConverter(String operationName, FailureReporter listener) {
		this.operationName = operationName;
		this.listener = listener;
	}

	/**
	 * A null name falls back to the operation name given at construction.
	 */
	private ErrorEvent wrapError(String name, Throwable e) {
		name = (name == null ? operationName : name);
		return new ErrorEvent(Messages2.getString("ExceptionToFeedbackConverter.failed", name), e);   //$NON-NLS-1$		
	}
	
	public void onSuccess(Transaction2 t) {
		onDone();
	}
	
	public void onError(Transaction2 t, CacheException e) {
		// a duplicate counts as success
		if (e instanceof DuplicateException)
			onDone();
		else
			deliver(wrapError(t.getName(),  e));
	}

	public void onError(ChainedIOException e) {
		deliver(wrapError(null, e));		
	}
	
	public void onRemoteError(SerializableException e) {
		deliver(wrapError(null, e));		
	}

	/**
	 * Passes the result to the listener, if any.
	 * 
	 * @param e the failure, or null on success
	 */
	private void deliver(ErrorEvent e) {
		// Without a listener, results are dropped.
		if (listener != null)
			listener.report(e);
	}
	
	/**
	 * Success reaches the listener as a null exception.
	 */
	public void onDone() {
		deliver(null);		
	}

	@Override
	public void onCompleted() {
		onDone();
	}
}
