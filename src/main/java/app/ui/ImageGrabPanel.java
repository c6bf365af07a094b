package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A grab zoom panel to set the icon's offset and zoom.
 */
public class ImageGrabPanel {

	/** The standard service-provided logger. */
	static final Logger log = LoggerFactory.getLogger(ImageGrabPanel.class);

	/** The grab panel image, resized for display. */
	Image image = null;

	/** The image to preview. */
	Image previewImage = null;

	/** The current zoom factor. */
	double zoom = 1d;

	/** The current horizontal offset. */
	int offsetX = 0;

	/** The current vertical offset. */
	int offsetY = 0;

	/** The grab area size. */
	final int grabSize;

	/** The icon model. */
	private final CreateIconFacade model;

	/** The canvas to operate with. */
	final Composite canvas;

	/** The last X value at MouseDown/MouseMove press. */
	int lastX;

	/** The last Y value at MouseDown/MouseMove press. */
	int lastY;

	/** Set to {@code true} if the user is actively dragging. */
	boolean dragging = false;

	/** The cursor to display under normal conditions. */
	final Cursor grabCursor;

	/** The cursor to display while the user is dragging. */
	final Cursor grabbingCursor;

	/** The grab icon. */
	private final Image grabIcon;

	/** The grabbing icon. */
	private final Image grabbingIcon;

	/** The background color. */
	private final Color background;

	/**
	 * Creates a new grab panel inside the composite.
	 * @param composite the composite to create the canvas inside
	 * @param model the model holding the data to display
	 * @param grabSize the size of the grabbing area
	 */
	public ImageGrabPanel(Composite composite, CreateIconFacade model, int grabSize) {
		this.grabSize = grabSize;
		this.model = model;
		this.grabIcon = ImageLoader2.loadImage("grab.png");
		this.grabbingIcon = ImageLoader2.loadImage("grabbing.png");
		// Double buffering keeps the frequent redraws during dragging free of flicker.
		canvas = new Composite(composite, SWT.DOUBLE_BUFFERED) ;
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		canvas.setLayoutData(layoutData);
		// The color and both cursors are native resources created here and freed only in dispose.
		background = new Color(composite.getDisplay(), 128, 128, 128);
		canvas.setBackground(background);
		grabCursor = new Cursor(canvas.getDisplay(), grabIcon.getImageData(), 0, 0);
		grabbingCursor = new Cursor(canvas.getDisplay(), grabbingIcon.getImageData(), 0, 0);
		canvas.addControlListener(new GrabResizeListener(this, model));
		if (isInitialized()) canvas.setCursor(grabCursor);
		canvas.addMouseListener(new GrabMouseListener(this));
		canvas.addMouseMoveListener(new GrabMoveListener(this, model));
		canvas.addPaintListener(new ImagePaintListener(this, grabSize));
		canvas.addDisposeListener(new OwnerDisposeListener(this));
	}

	/**
	 * Provides information about the display state.
	 * @return {@code true} if the grab panel is initialized with an image, {@code false} otherwise
	 */
	final boolean isInitialized() {
		return image == null ? false : true;
	}

	/**
	 * Sets the images to display.
	 * @param previewImage the preview image
	 * @param image the large image to source the grabbed image from
	 * @param zoom the precalculated zoom factor
	 */
	public void setImages(Image previewImage, Image image, double zoom) {
		disposeImages();
		// The first argument becomes image, which is zoomed and dragged; the second becomes
		// previewImage. The panel disposes both on the next setImages, on clear and on dispose.
		this.image = previewImage;
		this.previewImage = image;
		this.zoom = zoom;
		Rectangle bounds = previewImage.getBounds();
		// Centers the 96-pixel area: a 200x150 image gives offsets 52 and 27, and images smaller
		// than 96 start at 0.
		offsetX = Math.max(0, (bounds.width - 96) / 2);
		offsetY = Math.max(0, (bounds.height - 96) / 2);
		redrawCanvas();
		model.setOffsetAndScale(offsetX, offsetY, zoom);
	}

	/**
	 * Triggers a canvas redraw.
	 */
	final void redrawCanvas() {
		if (image != null)
			canvas.redraw();
	}

	/**
	 * Sets the current zoom.
	 * @param zoom the new zoom factor
	 */
	public void setZoom(double zoom) {
		double oldZoom = this.zoom;
		this.zoom = zoom;
		int zoomedWidth;
		int zoomedHeight;
		// An image must be set. The loop keeps the zoomed image at least one pixel each way: width
		// 400 at zoom 0.001 rounds to 0, so zoom becomes 1/400. It repeats because fixing one side
		// may leave the other below 1.
		do {
			zoomedWidth = (int) Math.round(image.getBounds().width * zoom);
			zoomedHeight = (int) Math.round(image.getBounds().height * zoom);
			if (zoomedWidth < 1) {
				this.zoom = zoom = 1d / image.getBounds().width;
			} else if (zoomedHeight < 1) {
				this.zoom = zoom = 1d / image.getBounds().height;
			}
		} while (zoomedWidth < 1 || zoomedHeight < 1);
		assert (zoomedWidth >= 1);
		assert (zoomedHeight >= 1);
		// Keep the center of the grab area in place while zooming
		offsetX = (int) Math.round(this.zoom / oldZoom * (offsetX + 48) - 48d);
		offsetY = (int) Math.round(this.zoom / oldZoom * (offsetY + 48) - 48d);
		if (offsetX + grabSize > zoomedWidth) offsetX = zoomedWidth - grabSize;
		if (offsetY + grabSize > zoomedHeight) offsetY = zoomedHeight - grabSize;
		// The lower bound is applied last, so an image smaller than the grab area is pinned to
		// offset 0.
		if (offsetX < 0) offsetX = 0;
		if (offsetY < 0) offsetY = 0;
		canvas.redraw();
		model.setOffsetAndScale(offsetX, offsetY, zoom);
	}


	/**
	 * Disposes of the image after use. Called by the containing dialog.
	 */
	final void dispose() {
		grabIcon.dispose();
		grabbingIcon.dispose();
		grabbingCursor.dispose();
		grabCursor.dispose();
		background.dispose();
		disposeImages();
	}

	/**
	 * Disposes of the allocated images.
	 */
	private void disposeImages() {
		// Fields are nulled so isInitialized turns false and a second call does not dispose the
		// same image twice.
		if (image != null) {
			image.dispose();
			image = null;
		}
		if (previewImage != null) {
			previewImage.dispose();
			previewImage = null;
		}
	}

	/**
	 * The canvas of this panel.
	 * @return the canvas the grap panel draws upon
	 */
	public Composite getCanvas() {
		return canvas;
	}
	
	public void clear() {
		disposeImages();
		canvas.redraw();
	}
}
