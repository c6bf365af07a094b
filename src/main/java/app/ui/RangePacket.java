/*
 * Packet type 5811 carrying a start and an end ReferencePair. skipCustomData parses them and
 * writeCustomData writes them in the same start-then-end order, which the wire form depends on.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RangePacket extends SerializableException
{
    private ReferencePair rangeStart;
    private ReferencePair rangeEnd;

    @Override
    public short getType()
    {
        return 5811;
    }

    @Override
    protected void skipCustomData(final ByteBuffer buffer, final int version)
    {
        rangeStart = ReferencePair.parse(buffer);
        rangeEnd = ReferencePair.parse(buffer);
    }

    @Override
    protected void writeCustomData(final ByteBuffer buffer)
    {
        rangeStart.toBytes(buffer);
        rangeEnd.toBytes(buffer);
    }
}
