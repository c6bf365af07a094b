/*
 * Checked AppException2 subtype, built plain or around a cause.
 */
package app.ui;

public class FatalException extends AppException2 {
    public FatalException() {
    }

    public FatalException(Throwable throwable) {
        super(throwable);
    }
}
