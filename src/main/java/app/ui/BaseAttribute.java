/*
 * Base for requests that take the legacy path: replies are decoded by MachinePacketFactory and
 * every request is tagged with the machine service code.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseAttribute extends Request2 {
    @Override
    public final Reply deserializeLegacy(ByteBuffer buffer) {
        // A decoded message that is not a Reply fails this cast with ClassCastException.
        return (Reply) MachinePacketFactory.readPacket(buffer);
    }

    /**
     * The same code for every subclass, taken from the MACHINE ordinal.
     */
    @Override
    public byte getDelegateCode() {
        return MachinePacketFactory.machineType;
    }

    public BaseAttribute() {
    }

    public BaseAttribute(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }

    @Override
    public boolean isLegacy() {
        return true;
    }
}
