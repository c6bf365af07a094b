/*
 * Callback receiving the ByteBlob carried by a reply.
 */
package app.ui;

public interface BlobReplyListener extends ElementListener {
    void onBlobReply(ByteBlob blob);
}
