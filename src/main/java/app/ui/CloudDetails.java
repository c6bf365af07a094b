package app.ui;

/**
 * Details of a photo: pixel size, the time it was taken and the camera's settings, kept as named
 * values of ItemDetails. A missing or unreadable number reads as 0, a missing text as null.
 */
public class CloudDetails extends ItemDetails implements PhotoMetadata {

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String TAKEN = "taken";
    public static final String APERTURE = "aperture";
    public static final String EXPOSURE = "exposure";
    public static final String ISO = "iso";
    public static final String FOCAL_LENGTH = "focalLength";
    public static final String MODEL = "model";
    public static final String LENS = "lens";

    static long number(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return (int) number(get(WIDTH));
    }

    public void setWidth(int width) {
        put(WIDTH, String.valueOf(width));
    }

    public int getHeight() {
        return (int) number(get(HEIGHT));
    }

    public void setHeight(int height) {
        put(HEIGHT, String.valueOf(height));
    }

    /** When the photo was taken, in milliseconds since 1970; 0 when unknown. */
    public long getTakenTime() {
        return number(get(TAKEN));
    }

    public void setTakenTime(long time) {
        put(TAKEN, String.valueOf(time));
    }

    public String getAperture() {
        return get(APERTURE);
    }

    public String getExposure() {
        return get(EXPOSURE);
    }

    public String getIso() {
        return get(ISO);
    }

    public String getFocalLength() {
        return get(FOCAL_LENGTH);
    }

    public String getModel() {
        return get(MODEL);
    }

    public String getLens() {
        return get(LENS);
    }

    /**
     * The size in megapixels, e.g. "8.0 MP"; null while width or height is not known.
     */
    public String getSizeLabel() {
        long pixels = (long) getWidth() * getHeight();
        if (pixels <= 0) {
            return null;
        }
        return String.format(java.util.Locale.ROOT, "%.1f MP", pixels / 1000000.0);
    }
}
