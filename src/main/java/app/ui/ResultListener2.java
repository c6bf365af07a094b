/*
 * Response handler that additionally receives a PacketRecord result via handleResult.
 */
package app.ui;

public interface ResultListener2 extends ResponseHandler {

    void handleResult(PacketRecord record);
}
