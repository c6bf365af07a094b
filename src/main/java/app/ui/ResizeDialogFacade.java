/*
 * Lets a waiting thread obtain an image width chosen in a dialog. The caller blocks in awaitWidth
 * until confirm accepts a width of at least MIN_WIDTH or cancelResize sets it to 0; both notify
 * under this object's monitor. resizeImage renders a preview into SWT ImageData, and returns null
 * if the image failed to load for lack of memory. The embedded width and height only feed the
 * texts and the aspect ratio.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

public class ResizeDialogFacade extends DialogFacade {

	public static final int[] STANDARD_WIDTHS = { 640, 800, 1024, 1200, 1280, 1440, 1600 };
	
	/**
	 * The smallest standard width, 640, is the lower bound confirm enforces.
	 */
	public static final int MIN_WIDTH = STANDARD_WIDTHS[0];
		
	private ImageReader image;
	private int selectedWidth = 0;
	private int width, height;
	private boolean aspectLocked;

	private boolean allowEnlarge = false;
	private boolean allowShrink = true;
	
	private boolean finished = false;

	public ResizeDialogFacade(ImageReader image, int embeddedWidth, int embeddedHeight, boolean aspectLocked) throws ImageException {
		super(null);
		try {
			this.image = image;
			image.load();
		} catch (OutOfMemoryError e) {
			// without the image no preview can be rendered
			this.image = null;
		}
		this.width = embeddedWidth;
		this.height = embeddedHeight;
		this.aspectLocked = aspectLocked;
	}
		
	public void setSelectedWidth(int n) {
		selectedWidth = n;
	}
	
	/**
	 * The loop guards against spurious wakeups; after a cancel the result is 0.
	 */
	public synchronized int awaitWidth() throws InterruptedException {
		while (!finished)
			wait();
		
		return selectedWidth;
	}
	
	public boolean getAspectLocked() {
		return aspectLocked;
	}
	
	public boolean getAllowShrink() {
		return allowShrink;
	}
	
	public void setAllowShrink(boolean value) {
		allowShrink = value;
	}
	
	public boolean getAllowEnlarge() {
		return allowEnlarge;
	}
	
	public void setAllowEnlarge(boolean value) {
		allowEnlarge = value;
	}
	
	final synchronized void confirm() throws ErrorEvent {
		// For example, 600 is rejected: the header listener is told, the error is thrown and
		// finished stays false, so the waiter keeps blocking.
		if (selectedWidth < MIN_WIDTH) {
			((HeaderListener)getListener()).onChanged();
			throw new ErrorEvent(Messages2.getString("Error.ResizeDialogFacade.0"));
		}
		finished = true;
		notifyAll();
		// Settings are saved only after a width has been accepted.
		Settings2.get().save();
	}
	
	@Override
	public FooterPane createFooter() { return new ResizeDialogButtons(this); }
	
	final synchronized void cancelResize() {
		selectedWidth = 0;
		finished = true;
		notifyAll();
	}
	
	@Override
	public FacadeHeader createHeader() {
		return
			new FacadeHeader(
				Messages2.getString("ResizeDialogFacade.1"),
				Messages2.getString("ResizeDialogFacade.2")
			);
	}
	
	@Override
	public String getTitle() { return Messages2.getString("ResizeDialogFacade.3"); }
		
	public ImageData resizeImage(int newWidth, int newHeight) throws AppException2 {
		if (image == null)
			return null;
		
		try {
			byte[] resizedImage = image.render(newWidth, newHeight, true, false, false);
			ByteArrayInputStream incoming = new ByteArrayInputStream(resizedImage);
			return new ImageData(incoming);
		} catch (SWTException e) {
			throw new AppException2(e);
		}
	}
	
	public String getWidthText() {
		return Integer.toString(width);
	}
	
	public String getHeightText() {
		return Integer.toString(height);
	}
	
	/**
	 * Double division, so 1024 by 768 gives about 1.333; a zero height gives Infinity, or NaN when
	 * both are zero, rather than an exception.
	 */
	public double getAspectRatio() {
		return (double)width / (double)height;
	}
	
	public int getButtonCount() { return 2; }
}
