package app.ui;

/**
 * The camera data of a photo's extras. A value that is not known is null, or 0 for numbers.
 */
public interface PhotoMetadata {

	int getWidth();

	int getHeight();

	/**
	 * When the photo was taken, in milliseconds since 1970; 0 if not known.
	 */
	long getTakenTime();

	/**
	 * The size as shown, e.g. "8 MP".
	 */
	String getSizeLabel();

	String getAperture();

	String getExposure();

	String getIso();

	String getFocalLength();

	String getModel();

	String getLens();
}
