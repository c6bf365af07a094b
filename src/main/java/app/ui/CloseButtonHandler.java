/*
 * Closes the about dialog's shell when the OK button is pressed; the shell's dispose listener then
 * releases the banner image.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonHandler extends SelectionAdapter {
final AboutDialog owner;

	CloseButtonHandler(AboutDialog owner) {
	this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.shell.close();
	}
}
