/*
 * Implements BlockDriver by sending each call as a message over the inherited inner transport. A
 * fetch becomes a BlockMessage2 whose reply goes to the receiver, and an upload event becomes a
 * BlockUploadMessage whose reply goes to the listener.
 */
package app.ui;

public class BlockProxy extends Delegate implements BlockDriver
{
    public BlockProxy(final PortConstants session, final ChannelRunner runner)
    {
        this(new Session(session, "BLOCKPROXY", runner));
    }

    public BlockProxy(Transport transport)
    {
        super(transport);
    }

    public void dispatchRequest(final BlockReceiver receiver, final BucketId bucketId,
                                final short blockIndex, final BlockHash blockHash, final SessionKey2 sessionKey)
    {
        inner.send(new BlockMessage2(bucketId, blockIndex, blockHash, sessionKey), receiver);
    }

    public void dispatchEvent(final ResultListener2 listener, final BucketId bucketId, final byte action,
                              final Block block, final UploadPermission permission)
    {
        inner.send(new BlockUploadMessage(bucketId, action, block, permission), listener);
    }
}
