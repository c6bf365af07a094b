/*
 * Serializes a four-kind key envelope: a type byte from 1 to 4, an int of flags, a primary
 * KeyMessage, then either a SealedMessage (types 3 and 4) or a second KeyMessage, and finally the
 * target ElementKey. The private constructor and toBytes keep that order, and usesTable picks the
 * middle field in both. transform decrypts a Key2 with the primary cipher only.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Envelope
implements Cloneable
{
    /**
     * Types 1 and 3 count as forward; 2 and 4 do not.
     */
    public boolean isForward()
    {
        if(type == 1 || type == 3)
            return true;
        return false;
    }

    public Key2 transform(Key2 shelf)
    throws ProtocolException3
    {
        return primaryCipher.decrypt(shelf);
    }

    public ElementKey getTargetKey()
    {
        return targetKey;
    }

    public Envelope copyEnvelope()
    {
        try
        {
            return (Envelope)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new StoreException2(e);
        }
    }

    public static Envelope fromBuffer(ByteBuffer buf)
    {
        return new Envelope(buf);
    }

    /**
     * Must mirror the private constructor field for field, since the type byte alone tells a
     * reader whether altTable or secondaryCipher follows.
     */
    public void toBytes(ByteBuffer buf)
    {
        buf.put(type);
        buf.putInt(extraFlags);
        primaryCipher.toBytes(buf);
        if(usesTable())
            altTable.toBytes(buf);
        else
            secondaryCipher.toBytes(buf);
        targetKey.toBytes(buf);
    }

    @Override
    public Object clone()
    {
        return copyEnvelope();
    }

    /**
     * The type is read first because usesTable depends on it to choose the next field.
     */
    private Envelope(ByteBuffer buf)
    {
        type = buf.get();
        assert type >= 1 && type <= 4;
        extraFlags = buf.getInt();
        primaryCipher = KeyMessage.read(buf);
        if(usesTable())
            altTable = SealedMessage.fromBytes(buf);
        else
            secondaryCipher = KeyMessage.read(buf);
        targetKey = ElementKey.read(buf);
    }

    /**
     * Types 3 and 4 carry altTable; types 1 and 2 carry secondaryCipher instead.
     */
    private boolean usesTable()
    {
        return type == 3 | type == 4;
    }

    private byte type;
    private final int extraFlags;
    private ElementKey targetKey;
    private KeyMessage primaryCipher;
    private KeyMessage secondaryCipher;
    private SealedMessage altTable;
}
