package app.ui;

/**
 * How an image's data is compressed, as ImageReader reads it from the image's format. JPEG, the
 * form thumbnails and previews are rendered in, is DEFAULT; an image stored in any other form
 * gets a rendered JPEG preview (see ThumbnailGenerator).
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
		if (formatName != null && (formatName.equalsIgnoreCase("jpeg") || formatName.equalsIgnoreCase("jpg"))) {
			return DEFAULT;
		}
		return OTHER;
	}
}
