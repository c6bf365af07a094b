/*
 * Completes a ResponseFuture with the PacketRecord passed to handleResult, bridging
 * ResultListener2 callbacks to a future.
 */
package app.ui;

public class MessageForwarder extends ResponseFuture implements ResultListener2
{
    public void handleResult(final PacketRecord confirmation)
    {
        super.setResult(confirmation);
    }
}
