package app.ui;

import java.nio.ByteBuffer;

public class PayloadCodec implements Serializer
{
    public QueueHead decode2(byte[] a_payload, int Id) 
    {
        // Decodes from offset Id to the end of the array; bytes before Id are ignored.
        return new QueueHead(ByteBuffer.wrap(a_payload, Id, a_payload.length - Id));
    }

    public byte[] encode(QueueHead instance) 
    {
        return instance.toBytes();
    }

    @Override
    public byte[] encode(Object obj)
    {
        return encode((QueueHead)obj);
    }

    @Override
    public Object decode(byte[] a_payload, int Id)
    {
        return decode2(a_payload, Id);
    }
}
