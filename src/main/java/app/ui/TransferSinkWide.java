/*
 * Like TransferSink's callback, but with a second id and two texts.
 */
package app.ui;

public interface TransferSinkWide extends ResponseHandler {
   void onTransferWide(int type, long id, long secondId, NumberedName name, String firstText, String secondText);
}
