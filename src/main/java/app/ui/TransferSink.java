/*
 * Response handler callback, onTransfer, receiving a type, an id, a NumberedName and a text.
 */
package app.ui;

public interface TransferSink extends ResponseHandler {
   void onTransfer(int type, long id, NumberedName name, String text);
}
