/*
 * Holds an encrypted reference, 16 bytes for type 1 and 32 for type 2, that decrypts with a Key2
 * to an ElementKey followed by an int number. Decoding waits until the first getKeyId call and the
 * result is then kept.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyReference
{
    private KeyReference(ByteBuffer buf)
    {
        byte type = buf.get();
        assert type == 1 || type == 2;
        data = new byte[type != 1
                ? 32 : 16];
        buf.get(data);
    }

    /**
     * Decodes only once, so later calls ignore shelf; getNumber returns 0 until this has run.
     */
    public ElementKey getKeyId(Key2 shelf)
    {
        if(keyId == null)
            decodeKeyId(shelf);
        return keyId;
    }

    public int getNumber()
    {
        return number;
    }

    private void decodeKeyId(Key2 shelf)
    {
        ByteBuffer buf = shelf.decryptRaw(ByteBuffer.wrap(data));
        keyId = ElementKey.read(buf);
        number = buf.getInt();
    }

    public void toBytes(ByteBuffer buf)
    {
        // The type byte is derived from the length: 16 bytes write 1, and any other length writes
        // 2.
        buf.put(data.length != 16
                ? (byte)2 : 1);
        buf.put(data);
    }

    public static KeyReference fromBuffer(ByteBuffer buf)
    {
        return new KeyReference(buf);
    }

    private byte data[];
    private ElementKey keyId;
    private int number;
}
