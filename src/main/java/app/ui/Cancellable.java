/*
 * Marks a response handler that also offers a cancel operation.
 */
package app.ui;

public interface Cancellable extends ResponseHandler {

    public void cancel();

}
