/*
 * Serializer that converts Revision objects to bytes and back.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PayloadCodec implements Serializer
{
    public Revision decode2(byte[] a_payload, int Id) 
    {
        // Id is the start offset, and the wrapped view covers the rest of the array.
        return new Revision(ByteBuffer.wrap(a_payload, Id, a_payload.length - Id));
    }

    public byte[] encode(Revision instance) 
    {
        return instance.toBytes();
    }

    @Override
    public byte[] serialize(Object obj)
    {
        return encode((Revision)obj);
    }

    @Override
    public Object deserialize(byte[] a_payload, int Id)
    {
        return decode2(a_payload, Id);
    }
}
