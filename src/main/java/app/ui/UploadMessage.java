/*
 * Wraps a Locator for the wire; toBytes and fromBuffer leave all serialization to Locator.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadMessage {

    public Locator message;

    public UploadMessage(Locator locator) {
        super();
        message = locator;
    }

    public void toBytes(ByteBuffer b) {
        message.toBytes(b);
    }

    public static final UploadMessage fromBuffer(ByteBuffer b) {
        return new UploadMessage(Locator.fromBytes(b));
    }
}
