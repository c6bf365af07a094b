package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** 
 * Zoom configuration update listener.
 */
class ZoomSelectionListener
implements SelectionListener {
	/** The enclosing instance, used as data source. */
	final CreateIconDialog owner;

	/**
	 * Creates a new listener, Java requirement.
	 * @param owner the enclosing instance
	 */
	ZoomSelectionListener(CreateIconDialog owner) {
		this.owner = owner;
	}

	/**
	 * Updates the grab panel zoom factor according to the slider position.
	 * <p>Calculates the zoom factor between minimum and maximum zoom, depending on the image sizes.</p>
	 * @param e the event information
	 */
	public void widgetSelected(SelectionEvent e) {
		int selection = owner.zoomScale.getSelection();
		// The result depends on minZoom and maxZoom of the current image, so the same slider
		// position gives different zooms for different images.
		owner.grabPanel.setZoom(owner.zoomFor(selection));
	}


	/**
	 * SWT Requirement, not used.
	 * @param e the event information
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do
	}
}
