/*
 * Contract for sending a block fetch, answered to a BlockReceiver, and a block upload event,
 * answered to a ResultListener2; BlockDispatcher and BlockProxy implement it.
 */
package app.ui;

public interface BlockDriver
{
    void dispatchRequest(final BlockReceiver receiver, final BucketId bucketId, final short blockIndex,
                         final BlockHash blockHash, final SessionKey2 sessionKey);
    void dispatchEvent(final ResultListener2 listener, final BucketId bucketId, final byte action,
                       final Block block, final UploadPermission permission);
}
