/*
 * Copies the apply checkbox into the facade's allowEnlarge.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SecondaryToggleListener implements SelectionListener {
	final ResizeDialogPage page;

	SecondaryToggleListener(ResizeDialogPage page) {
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
		((ResizeDialogFacade) page.getContext()).setAllowEnlarge(page.applyButton
				.getSelection());
		// Checking apply also checks the shrink checkbox, so enlarging implies shrinking. The null
		// check lets the page work without a shrink checkbox.
		if (page.applyButton.getSelection() && page.sizeCheck != null) {
			page.sizeCheck.setSelection(true);
		}
	}
}
