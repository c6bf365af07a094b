/*
 * Completion handler for accepting the terms: after the base handling finishes, it queues a
 * refresh task asynchronously when a main facade was supplied.
 */
package app.ui;

class TermsAcceptTask extends ExceptionFeedbackConverter {
	final TermsDialog parent;
	private final MainFacade callback;

	TermsAcceptTask(final TermsDialog parent, FailureReporter jumpTask, MainFacade refreshTask) {
		super(jumpTask);
		this.parent = parent;
		this.callback = refreshTask;
	}

	@Override
	public void onDone() {
		super.onDone();
		if (callback !=  null)
			ServiceLocator.asyncExec(new RefreshTask6(this, callback));
	}	
}
