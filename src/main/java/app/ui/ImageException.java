package app.ui;

/**
 * The file cannot be read as an image.
 */
public class ImageException extends AppException2 {

    public ImageException() {
    }

    public ImageException(Throwable cause) {
        super(cause);
    }
}
