/*
 * Packet with no fields of its own, identified by type code 5812.
 */
package app.ui;

public class ResetPacket extends SerializableException
{
    @Override
    public short getType()
    {
        return 5812;
    }
}
