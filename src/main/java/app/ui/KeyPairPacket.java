/*
 * Reply with type code 35 that carries a private and a public key, each optional and framed by a
 * presence byte: 0 for null, 1 before the key's own encoding. dispatch hands both keys to the
 * target's onPair, so a target that is not a PairListener fails the cast with ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyPairPacket extends Reply {
    private PrivateKey privateKey;
    private PublicKey publicKey;

    public KeyPairPacket(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    @Override
    public void dispatch(Object obj) {
        ((PairListener) obj).onPair(privateKey, publicKey);
    }

    @Override
    public byte getType() {
        return 35;
    }

    /**
     * Reads the private key first and then the public key, the same order toBytes writes them;
     * changing one side alone breaks decoding.
     */
    public KeyPairPacket(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            privateKey = null;
        } else {
            privateKey = PrivateKey.fromBytes(buffer);
        }
        if (buffer.get() == 0) {
            publicKey = null;
        } else {
            publicKey = PublicKey.fromBytes(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // A null key goes out as a lone 0 byte and comes back as null.
        if (privateKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            privateKey.toBytes(buffer);
        }
        if (publicKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            publicKey.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        String s1 = new StringBuilder(String.valueOf(s)).append("\t\tasymmetricprivatekey0: ").append(
                privateKey).append("\n").toString();
        return new StringBuilder(String.valueOf(s1)).append("\t\tasymmetricpublickey1: ").append(
                publicKey).append("\n").toString();
    }
}
