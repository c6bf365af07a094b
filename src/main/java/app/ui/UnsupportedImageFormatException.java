/*
 * Reports an unsupported image format. When a cause is set, both messages come from the
 * superclass. Without one, getMessage gives a fixed English text and getLocalizedMessage gives a
 * Messages2 lookup.
 */
package app.ui;

/**
 * Thrown for an image whose format is not supported.
 */
@SuppressWarnings("serial")
public class UnsupportedImageFormatException extends AppException2 {
    public UnsupportedImageFormatException() {
        super();
    }
    public UnsupportedImageFormatException(final Throwable cause) {
        super(cause);
    }
    @Override
    public String getMessage() {
        if (getCause() != null) {
            return super.getMessage();
        } else {
            return "The image format is not supported";
        }
    }
    @Override
    public String getLocalizedMessage() {
        if (getCause() != null) {
            return super.getLocalizedMessage();
        } else {
            return Messages2.getString("UnsupportedImageFormatException.message");
        }
    }
}
