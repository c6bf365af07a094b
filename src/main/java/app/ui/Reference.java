/*
 * Serializes a record as id-tagged chunks after the TypedRecord2 body: a long timestamp, an
 * optional Path parent and an optional Link6 source. The timestamp is written on every call, so
 * the count is 1 to 3. readBody matches chunks by id, so their order does not matter, and fields
 * without a chunk keep their current values. The Path is read through the shared protocol
 * serializer, while the Link6 uses its own read method.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Reference extends TypedRecord2 {

private Link6 source;
private Path parent;
private long timestamp;
private final boolean initialized = false;

@Override
public short getType() {
return (short) 1440;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        // Base class fields come first. The returned value is passed to addChunk and
        // returned plus one.
        int level = super.readBody( buffer );
        // With only the timestamp written, the count is 1 and the loop runs once.
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case 1464125841:
                    this.timestamp = Codec2.readLong(buffer);
                    break;
                case 3433509:
                    // The cast assumes the serializer returned a Path; any other message type
                    // raises ClassCastException.
                    this.parent = (Path) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                case 3321850:
                    this.source = Link6.read( buffer );
                    break;
                default:
                    addChunk(buffer, length, fieldId, level);
            }
            skipChunkRemainder(buffer, start, length, fieldId);
        }
        return (1 + level);
    }

    @Override
    public int writeBody( ByteBuffer buffer )
    {
        int level = super.writeBody( buffer );
        byte count = 0;
        int countPos = writePlaceholder( buffer );
        // timestamp is primitive, so its chunk is unconditional and a zero timestamp is still
        // written.
        count = (byte)(1 + count);
        int timestampMark = writeHeaderPlaceholder( buffer, 1464125841);
        Codec2.writeLong(this.timestamp, buffer );
        patchLength( buffer, timestampMark );
        if( this.source != null )
        {
            count = (byte)(1 + count);
            int sourceMark = writeHeaderPlaceholder( buffer, 3321850);
            this.source.toBytes( buffer );
            patchLength( buffer, sourceMark );
        }
        if( this.parent != null )
        {
            count = (byte)(1 + count);
            int parentMark = writeHeaderPlaceholder( buffer, 3433509 );
            this.parent.toBytes( buffer );
            patchLength( buffer, parentMark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
