/*
 * Mirrors the width listener for the height field: while height has focus, the width is recomputed
 * as height times the aspect ratio, and the larger side is stored as the selected width.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SecondFieldModifyListener implements ModifyListener {
	final ResizeDialogPage page;

	SecondFieldModifyListener(ResizeDialogPage page) {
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
		// A NumberFormatException from any parse ends the handler and leaves whatever field
		// changes were already made.
		try {
			if (page.heightText.isFocusControl()) {
				if (!page.heightText.getText().equals("")) {
					if (page.isDigits(page.heightText.getText())) {
						// With a height of 600 and a ratio of 1.5, the width becomes 900 and the
						// selected width becomes max(900, 600) = 900.
						long otherValue = Math
								.round(Double.parseDouble(page.heightText
										.getText())
										* ((ResizeDialogFacade) page.getContext())
												.getAspectRatio());
						page.widthText.setText(Long.toString(otherValue));
						int dragWidth = Math.max(
								Integer.parseInt(page.widthText.getText()),
								Integer.parseInt(page.heightText.getText()));
						((ResizeDialogFacade) page.getContext())
								.setSelectedWidth(dragWidth);
					} else {
						long otherValue = Math
								.round(Double.parseDouble(page.widthText
										.getText())
										/ ((ResizeDialogFacade) page.getContext())
												.getAspectRatio());
						page.heightText.setText(Long.toString(otherValue));
					}
				}
			}
		} catch (NumberFormatException ex) {
			// ignore text that is not a number
		}
	}

}
