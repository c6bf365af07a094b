/*
 * Failure reporter that shows a fixed title and message on the parent shell when called without an
 * event, and passes any real event on to another reporter.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class FallbackReporter implements FailureReporter {
	private Shell parent;
	
	private String title;

	private String message;

	private FailureReporter fallback;

	public FallbackReporter(Shell parent, String title, String message, FailureReporter fallback) {
		this.parent = parent;
		this.fallback = fallback;
		this.title = title;
		this.message = message;
	}

	/**
	 * With a non-null event the fallback reporter must be set, because it is called without a
	 * check.
	 */
	public void report(ErrorEvent e) {
		if (e == null)
			ServiceLocator.getUi().showMessage(parent, title, message);
		else 
			fallback.report(e);
	}

}
