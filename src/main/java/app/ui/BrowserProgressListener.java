/*
 * Shows the embedded browser's load progress as a percentage in the login page's status label.
 * Once loading completes, it hides the label and removes it from the grid layout.
 */
package app.ui;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class BrowserProgressListener implements ProgressListener {
	final OAuthLoginPage owner;

	private final Composite container;

	BrowserProgressListener(OAuthLoginPage owner, Composite container) {
		this.owner = owner;
		this.container = container;
	}

	public void completed(ProgressEvent event) {
		// Both callbacks return early once the label is disposed, since the browser can still
		// report progress after the page closes.
		if (owner.statusLabel.isDisposed())
			return;
		owner.statusLabel.setVisible(false);
		((GridData) owner.statusLabel.getLayoutData()).exclude = true;
		container.layout();
	}

	public void changed(ProgressEvent event) {
		if (owner.statusLabel.isDisposed())
			return;
		String display = ""; //$NON-NLS-1$
		// A non-positive total means the size is unknown, so a dash is shown and no division by
		// zero happens.
		if (event.total <= 0) {
			display = " - ";}
		else {
			// Multiplying before dividing keeps integer precision: 30 of 120 gives 3000 / 120 =
			// 25%.
			display = event.current * 100 / event.total + "%"; //$NON-NLS-1$
		}
		owner.statusLabel.setText(display);
	}
}
