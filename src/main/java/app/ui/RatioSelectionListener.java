/*
 * Sets both size fields from the scale: the scale position indexes STANDARD_WIDTHS, that entry
 * becomes the selected width, and the other side is derived from the facade's aspect ratio.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RatioSelectionListener implements SelectionListener {
	final ResizeDialogPage page;

	RatioSelectionListener(ResizeDialogPage page) {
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

		// The scale selection is used directly as an array index, so the scale's range must match
		// the array's length.
		int newWidth = ResizeDialogFacade.STANDARD_WIDTHS[page.scale
				.getSelection()];
		((ResizeDialogFacade) page.getContext()).setSelectedWidth(newWidth);
		// With widthFirst, the standard value is the width: 1024 at a ratio of 2.0 gives height
		// round(1024 / 2.0) = 512. Otherwise it is the height, and the width is 1024 * 2.0 = 2048.
		if (page.widthFirst) {
			long otherValue = Math
					.round(newWidth
							/ ((ResizeDialogFacade) page.getContext())
									.getAspectRatio());
			page.widthText.setText(Integer.toString(newWidth));
			page.heightText.setText(Long.toString(otherValue));
		} else {
			long otherValue = Math
					.round(newWidth
							* ((ResizeDialogFacade) page.getContext())
									.getAspectRatio());
			page.widthText.setText(Long.toString(otherValue));
			page.heightText.setText(Integer.toString(newWidth));
		}
	}
}
