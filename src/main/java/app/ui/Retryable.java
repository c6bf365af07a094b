/*
 * Marks a response handler that also offers a retry operation.
 */
package app.ui;

public interface Retryable extends ResponseHandler {

    public void retry();

}
