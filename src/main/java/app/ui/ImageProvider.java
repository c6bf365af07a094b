package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Provides an image and takes care of disposing it after usage
 */
public interface ImageProvider {
	/**
	 * Returns the image.
	 * 
	 * @return the image
	 */
	public Image getImage();
	
	/** Disposes this image. */
	public void dispose();
}
