package app.ui;

/**
 * How an image's data is compressed, as ImageReader reads it from the image's format. JPEG, PNG
 * and GIF, which viewers show as they are, are DEFAULT and are stored as they are; an image in
 * any other form gets a rendered JPEG preview in its place (see ThumbnailGenerator).
 */
public enum ImageCompression {
	DEFAULT(0),
	OTHER(1);

	private final int id;

	ImageCompression(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @param formatName the format name the image decoder reports, e.g. "jpeg" or "png"; null
	 *           when it is not known
	 */
	public static ImageCompression forFormat(String formatName) {
		if (formatName != null && formatName.toLowerCase().matches("jpeg|jpg|png|gif")) {
			return DEFAULT;
		}
		return OTHER;
	}
}
