package app.ui;

/**
 * The file cannot be read as an image.
 */
public class ImageException extends Exception {

    public ImageException() {
    }

    public ImageException(Throwable cause) {
        super(cause);
    }
}
