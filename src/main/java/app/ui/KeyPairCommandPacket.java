/*
 * Request with type code 34 and no payload beyond the base header. A KeyPairPacket reply (code 35)
 * dispatched to it through PairListener is stored in keyPair, replacing any earlier one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyPairCommandPacket extends BaseAttribute implements PairListener {
    private KeyPairPacket keyPair;

    public KeyPairCommandPacket() {
    }

    @Override
    public byte getType() {
        return 34;
    }

    @Override
    public final boolean isResponse() {
        return false;
    }

    @Override
    public void onPair(PrivateKey privateKey, PublicKey certificate) {
        keyPair = new KeyPairPacket(privateKey, certificate);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * Nothing is read past the base header, matching toBytes.
     */
    public KeyPairCommandPacket(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
