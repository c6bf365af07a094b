/*
 * Callback receiving one ByteBlob of count-prefixed bytes.
 */
package app.ui;

public interface BlobListener extends ElementListener {
    void onBlob(ByteBlob data);
}
