/*
 * Response handler callback, onNotice, receiving a NumberedName.
 */
package app.ui;

public interface NoticeSink extends ResponseHandler {
   void onNotice(NumberedName name);
}
