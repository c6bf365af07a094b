/*
 * Exception-style message of type 5808 carrying a flag byte and a server region as custom data,
 * read as one byte then the region and written in that same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataCenterMessage extends SerializableException {

    private byte flag;
    private ServerRegion dataCenter;

    @Override
    protected void skipCustomData(final ByteBuffer buffer, final int length) {
        flag = buffer.get();
        dataCenter = ServerRegion.fromBytes(buffer);
    }

    @Override
    protected void writeCustomData(final ByteBuffer buffer) {
        buffer.put(flag);
        dataCenter.toBytes(buffer);
    }

    @Override
    public short getType() {
        return 5808;
    }

    /**
     * Delegates to {@link #getThis()}.
     */
    @Override
    public SerializableException recreate() {
        // Recreates through the superclass and casts the result back to DataCenterMessage.
        return this.getThis();
    }

    public DataCenterMessage getThis() {
        return (DataCenterMessage) super.recreate();
    }

}
