/*
 * Keeps the height field in step with a typed width through the facade's aspect ratio, and stores
 * the larger side as the selected width. It reacts only while the width field has focus, so the
 * height it writes does not start the reverse update.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FirstFieldModifyListener implements ModifyListener {
	final ResizeDialogPage page;

	FirstFieldModifyListener(ResizeDialogPage page) {
		this.page = page;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events
	 * .ModifyEvent)
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		if (page.widthText.isFocusControl()) {
			if (!page.widthText.getText().equals("")) {
				if (page.isDigits(page.widthText.getText())) {
					// Width divided by ratio, then rounded: with 800 and a ratio of 1.6, the
					// height becomes 500 and the selected width is max(800, 500) = 800.
					long otherValue = Math
							.round(Double.parseDouble(page.widthText.getText())
									/ ((ResizeDialogFacade) page.getContext())
											.getAspectRatio());
					page.heightText.setText(Long.toString(otherValue));
					int dragWidth = Math.max(
							Integer.parseInt(page.widthText.getText()),
							Integer.parseInt(page.heightText.getText()));
					((ResizeDialogFacade) page.getContext())
							.setSelectedWidth(dragWidth);
				} else {
					long otherValue = Math
							.round(((ResizeDialogFacade) page.getContext())
									.getAspectRatio()
									* Double.parseDouble(page.heightText
											.getText()));
					page.widthText.setText(Long.toString(otherValue));
				}
			}
		}

	}
}
