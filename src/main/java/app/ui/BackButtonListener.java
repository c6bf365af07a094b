package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class BackButtonListener extends SelectionAdapter {
	/**
	 * The navigation pane owning the back button.
	 */
	final NavigationPane panel;
	private final Composite container;
	private final WizardNavigation page;

	BackButtonListener(NavigationPane panel, Composite container, WizardNavigation page) {
		this.panel = panel;
		this.container = container;
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The wait cursor is cleared in finally even if goBack fails, unless the shell was
		// disposed meanwhile. A ErrorEvent is shown to the user.
		try {
			try {
				container.getShell().setCursor(panel.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				page.goBack();
			} finally {
				if (!container.getShell().isDisposed())
					container.getShell().setCursor(null);
			}

		} catch (InterruptedException ie) {
			// Restores the interrupt flag so callers further up can still see it.
			Thread.currentThread().interrupt();

		} catch (ErrorEvent tre) {
			new ErrorMessageDialog(container.getShell(), tre).open();
		}
	}
}
