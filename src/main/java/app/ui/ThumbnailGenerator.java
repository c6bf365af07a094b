package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the thumbnails and the preview of an image file.
 */
public class ThumbnailGenerator {

	private ReadableFile image;
	private byte[] thumbnail;
	private byte[] thumbnailFormats;
	private byte[][] thumbnails;
	private byte[] preview;
	private static final Logger log = LoggerFactory.getLogger(ThumbnailGenerator.class);

	private int sourceWidth, sourceHeight;

	/**
	 * Creates a new generator for the given image file.
	 * @param ref The file to generate the thumbnails for
	 * @param name The file name used to check for an image
	 * @throws ImageException if the given file is no image
	 */
	public ThumbnailGenerator(ReadableFile ref, String name) throws ImageException {
		// When Flags.flagTwo is set, every file is refused before the name is checked.
		if (Flags.flagTwo)
			throw new ImageException();
		// Only names of kind 0 are accepted.
		if (FileTypes.kindOf(name) != 0)
			throw new ImageException(new ProtocolException2(name + " is not an image"));
		
		this.image = ref;
	}
	
	/**
	 * Generates the images and stores the results in separate arrays.
	 * @param thumbConstraint The maximum thumbnail size in pixel (0 or at least 192)
	 * @param previewConstraint The maximum preview size in bytes
	 * @throws ImageException If image validation or processing fails
	 */
	public void generate(int thumbConstraint, int previewConstraint) throws ImageException, RetryableException, FatalException {
		generateThumbnails(thumbConstraint, previewConstraint, false);
	}
	
	/**
	 * Generates the images and stores the results in separate arrays.
	 * @param thumbConstraint The maximum thumbnail size in pixel (0 or at least 192)
	 * @param previewConstraint The maximum preview size in bytes
	 * @param full Rendering flag for the size-constrained thumbnail
	 * @throws ImageException If image validation or processing fails
	 */
	public void generateThumbnails(int thumbConstraint, int previewConstraint, boolean full)
			throws ImageException {
		
		// Checked only when assertions are enabled.
		assert (thumbConstraint == 0) || (thumbConstraint >= 192);
		
		ImageReader r = ImageReader.open(image, true);
		try {
			r.load();
			long sz = image.getSize();
			// The constrained thumbnail is rendered only when the larger edge exceeds the limit.
			// Otherwise thumbnail stays null and the source sizes stay 0.
			if ((thumbConstraint != 0) && (Math.max(r.getWidth(), r.getHeight()) > thumbConstraint)) {
				thumbnail = r.render(thumbConstraint, thumbConstraint, false, !full, false);
				if (thumbnail != null) {
					// Example: a 3 MB 1000x800 image with thumbConstraint 512 gives an 80000-byte
					// thumbnail. With previewConstraint 100000 and default compression, no preview
					// is rendered.
					sz = thumbnail.length; // disable preview rendering if size is ok
					sourceHeight = r.getHeight();
					sourceWidth = r.getWidth();
				}
			}
			
			// A preview is rendered when compression is not the default, the size exceeds the
			// limit, or an edge exceeds 1024.
			if ((r.getCompression().getId() != ImageCompression.DEFAULT.getId()) || (sz > previewConstraint) || (Math.max(r.getWidth(),
					r.getHeight()) > 1024)) {
				
				preview = r.render(1024L, 1024L, true, false, false);
				// Up to three attempts: 1024 plain, 1024 with the last render flag set, then 800.
				// A preview still too large is kept and only logged.
				if (preview.length > previewConstraint) {
					log.info("Preview image too large (" + preview.length
							+ ") - increasing compression for " + image.getName());
					
					preview = r.render(1024L, 1024L, true, false, true);
					if (preview.length > previewConstraint) {
						log.info("Preview image still too large (" + preview.length
								+ ") - reduzing size for " + image.getName());
						preview = r.render(800L, 800L, true, false, true);
						if (preview.length > previewConstraint)
							log.warn("Preview image definitely too large " + preview.length +
									" for " + image.getName());
					}
				}
			}
			
			byte[] ex = null;
			// The 192 variant exists only when an edge exceeds 96.
			if ((r.getWidth() > 96) || (r.getHeight() > 96))
				ex = r.render(192L, 192L, true, false, false);
			byte[] hichi = r.render(96L, 96L, true, false, false);
			assert hichi != null;
			byte[] lochi = r.render(16L, 16L, true, false, false);
			assert lochi != null;
			
			// thumbnails and thumbnailFormats are index-aligned, largest first; keep both branches
			// in step.
			thumbnails = (ex == null)
					? new byte[][] { hichi, lochi }
					: new byte[][] { ex, hichi, lochi };
			thumbnailFormats = (ex == null)
					? new byte[] { 53, 51 }
					: new byte[] { 54, 53, 51 };
		} finally {
			// Disposed even when rendering throws.
			r.dispose();
		}
	}

	/**
	 * Returns the size-constrained thumbnail
	 * @return The rendered image data in binary form
	 */
	public byte[] getThumbnail() {
		return thumbnail;
	}
	
	/**
	 * Returns the source height if the size-constrained thumbnail was rendered
	 * @return The image height in pixel, <code>0</code> otherwise 
	 */
	public int getSourceHeight() {
		return sourceHeight;
	}
	
	/**
	 * Returns the source width if the size-constrained thumbnail was rendered
	 * @return The image width in pixel, <code>0</code> otherwise 
	 */
	public int getSourceWidth() {
		return sourceWidth;
	}
	
	/**
	 * Returns the scaled thumbnails
	 * @return The scaled thumbnails in binary form
	 */
	public byte[][] getThumbnails() {
		return thumbnails;
	}
	
	/**
	 * Returns the preview image
	 * @return The raw preview image data
	 */
	public byte[] getPreview() {
		return preview;
	}

	/**
	 * Returns the format codes for the currently returned thumbnails
	 * @return The format codes
	 */
	public byte[] getThumbnailFormats() {
		return thumbnailFormats;
	}
	
}
