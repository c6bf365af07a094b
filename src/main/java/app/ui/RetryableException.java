/*
 * Checked AppException2 subtype, built plain or around a cause.
 */
package app.ui;

public class RetryableException extends AppException2 {

    public RetryableException() {
    }

    public RetryableException(Throwable throwable) {
        super(throwable);
    }
}
