/*
 * Decodes a machine-service message by looking at its type code and calling the matching class's
 * buffer constructor, which reads the rest of the message. The codes listed here belong to this
 * service; any other code goes to the general MessageFactory. BaseAttribute uses readPacket to
 * decode legacy replies and machineType as its delegate code.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachinePacketFactory {
    /**
     * Derived from the enum position, so reordering ServiceType constants changes the code every
     * machine message is tagged with.
     */
    public static final byte machineType = (byte) ServiceType.MACHINE.ordinal();

    /**
     * Each case value must equal getType() of the class it builds, e.g. 30 for BackupRoutingPacket
     * and 34/35 for the key-pair pair. Codes not listed fall through to MessageFactory.parse.
     */
    public static Message readPacket(ByteBuffer buffer) {
        // The same buffer object is passed on, so whichever constructor runs moves its position
        // past the message it reads.
        switch (Message.peekType(buffer)) {
            case 8:
                return new IntAttribute(buffer);
            case 9:
                return new ByteArrayAttribute(buffer);
            case 18:
                return new ServerInfoRequestMessage(buffer);
            case 19:
                return new MinimalServerInfoArrayMessage(buffer);
            case 20:
                return new IntAddressesMessage(buffer);
            case 21:
                return new AddressArrayMessage(buffer);
            case 22:
                return new NodeIdArrayMessage(buffer);
            case 23:
                return new NodeIdAddressMessage(buffer);
            case 30:
                return new BackupRoutingPacket(buffer);
            case 31:
                return new NodeRatePacket(buffer);
            case 32:
                return new SecureBlobMessage(buffer);
            case 33:
                return new EncryptedPrivateKeyMessage(buffer);
            case 34:
                return new KeyPairCommandPacket(buffer);
            case 35:
                return new KeyPairPacket(buffer);
            case 36:
                return new SymmetricKeyMessage(buffer);
            case 37:
                return new AsymmetricPrivateKeyMessage(buffer);
            case 38:
                return new StatusMessage2(buffer);
            case 39:
                return new BooleanStringMessage(buffer);
            case 40:
                return new EServerTypeSetMessage(buffer);
            case 41:
                return new MinimalServerInfoListMessage(buffer);
            case 42:
                return new RangeMessage(buffer);
            case 43:
                return new RemoteCallMessage(buffer);
            case 44:
                return new TargetRoutingPacket(buffer);
            case 45:
                return new PacketMessage45(buffer);
            default:
                return MessageFactory.parse(buffer);
        }
    }
}
