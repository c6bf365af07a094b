/*
 * Serializes a single optional Link6 value as one id-tagged chunk after the base class body. The
 * one-argument constructor sets the value. An instance whose value is null writes a count of 0,
 * and reading a stream without the chunk leaves the value unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Wrapper extends BaseMessage {

private Link6 value;

    public Wrapper() {}

    public Wrapper( Link6 value )
    {
        this.value = value;
    }

@Override
public short getType() {
return (short) 1423;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int level = super.readBody( buffer );
        // With only one known id, every other chunk goes to addChunk together with the
        // superclass's level.
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case -1268966290:
                    this.value = Link6.read( buffer );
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
        if( this.value != null )
        {
            // The count rises from 0 to 1 only here, so it always equals the number of chunks that
            // follow.
            count = (byte)(1 + count);
            // This id must match the case in readBody. Otherwise the value is routed to
            // addChunk on read.
            int mark = writeHeaderPlaceholder( buffer, -1268966290 );
            this.value.toBytes( buffer );
            patchLength( buffer, mark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
