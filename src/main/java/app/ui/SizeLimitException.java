package app.ui;

/**
 * Exception thrown by file if a size limit has been reached.
 * 
 */
public class SizeLimitException extends Exception {

    /**
     * The message reads as length over limit, for example "120 > 100".
     */
    public SizeLimitException(long length, long maxLength) {
        super(length + " > " + maxLength);
    }

}
