/*
 * Base for request messages sent under the NOTIFICATION service code. Legacy replies are decoded
 * by PacketFactory.read and cast to Reply, so a packet of any other kind throws
 * ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractMessage extends Request2
{
    public AbstractMessage() {

    }

    @Override
    public final Reply deserializeLegacy(final ByteBuffer buf) {
        return (Reply) PacketFactory.read(buf);
    }

    @Override
    public byte getDelegateCode() {
        return PacketFactory.notificationType;
    }

    public AbstractMessage(final ByteBuffer buf) {
        super(buf);
    }

    @Override
    public void toBytes(final ByteBuffer buf) {
        super.toBytes(buf);
    }
}
