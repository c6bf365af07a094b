/*
 * Copies the shrink checkbox into the facade's allowShrink.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PrimaryToggleListener implements SelectionListener {
	final ResizeDialogPage page;

	PrimaryToggleListener(ResizeDialogPage page) {
		this.page = page;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		((ResizeDialogFacade) page.getContext())
				.setAllowShrink(page.sizeCheck.getSelection());
		// Clearing shrink also clears the apply checkbox, so apply is not left checked while
		// shrink is off; SecondaryToggleListener keeps the reverse rule.
		if (!page.sizeCheck.getSelection()) {
			page.applyButton.setSelection(false);
		}
	}
}
