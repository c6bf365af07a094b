package app.ui;

import java.io.InputStream;

/**
 * The data a preview image is made from: either an image stream of known length (a converted
 * revision or a scaled copy), or, when no image could be made, the file element itself.
 */
public class PreviewResult {
	private final InputStream stream;
	private final long length;
	private final FileElement element;

	public PreviewResult(InputStream stream, long length) {
		this.stream = stream;
		this.length = length;
		this.element = null;
	}

	public PreviewResult(FileElement element) {
		this.stream = null;
		this.length = -1;
		this.element = element;
	}

	/** Null when the preview is the element itself. */
	public InputStream getStream() {
		return stream;
	}

	/** The stream's length, or -1 when the preview is the element itself. */
	public long getLength() {
		return length;
	}

	/** Null when the preview is an image stream. */
	public FileElement getElement() {
		return element;
	}

	public boolean isImage() {
		return stream != null;
	}
}
