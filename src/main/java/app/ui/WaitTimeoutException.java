package app.ui;

/**
 * Waiting for a result took too long.
 */
public class WaitTimeoutException extends AppException {
}
