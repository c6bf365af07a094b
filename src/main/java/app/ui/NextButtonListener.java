/*
 * Handles the next button: it shows a wait cursor while page.next runs, then closes the shell when
 * next returns true. An aborted task is ignored, and an error is shown in a dialog while the shell
 * stays open.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class NextButtonListener extends SelectionAdapter {
	/**
	 * The navigation pane owning the next button.
	 */
	final NavigationPane panel;
	private final Composite container;
	private final WizardNavigation page;

	NextButtonListener(NavigationPane panel, Composite container, WizardNavigation page) {
		this.panel = panel;
		this.container = container;
		this.page = page;
	}

	@Override
	public void widgetSelected (SelectionEvent e) {
		try {
			// Starts as true, so if next is interrupted, the interrupt flag is restored and the
			// shell still closes.
			boolean close = true;
			try {
				container.getShell().setCursor(panel.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				close = page.next();
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			} finally {
				// next may already have closed the shell, so the cursor is reset only when the
				// shell still exists.
				if (!container.getShell().isDisposed()) {
					container.getShell().setCursor(null);
				}
			}
			if (close) {
				panel.nextButton.getShell().close();
			}
		} catch (TaskAbortException e1) {
			// aborted, nothing to do
		} catch (ErrorEvent ex) {
			new ErrorMessageDialog(container.getShell(), ex).open();
		}
	}
}
