/*
 * Serializes a message holding an optional Link6 header and an optional array of SearchTerm items
 * as id-tagged chunks after the base class body. readBody and writeBody mirror each other. The
 * superclass handles its part first, then comes a count byte, then one chunk per present field,
 * each framed by a length and an int id. Null fields are left out on write, so on read they keep
 * whatever value the instance already had.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Bundle2 extends BaseMessage {

private Link6 header;
private SearchTerm[] items;

@Override
public short getType() {
return (short) 1409;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int level = super.readBody( buffer );
        // The count is a signed byte and the loop runs once per chunk. Dispatch is by id, so the
        // order of chunks in the stream does not matter.
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case 3552281:
                    int itemCount = Codec2.readCount( buffer );
                    // An item count of zero yields an empty array, not null, so a round trip keeps
                    // empty and missing apart.
                    this.items = new SearchTerm[itemCount];
                    for( int j = 0; j < itemCount; j++ )
                    {
                        SearchTerm searchTerm = SearchTerm.read( buffer );
                        this.items[j] = searchTerm;
                    }
                    break;
                case -1388078892:
                    this.header = Link6.read( buffer );
                    break;
                default:
                    addChunk(buffer, length, fieldId, level);
            }
            skipChunkRemainder(buffer, start, length, fieldId);
        }
        // Each class adds one to the level its superclass returned; if the superclass returns 1,
        // this returns 2.
        return (1 + level);
    }

    @Override
    public int writeBody( ByteBuffer buffer )
    {
        int level = super.writeBody( buffer );
        byte count = 0;
        // The count position is reserved first because the number of chunks is known only after
        // both optional fields are checked; writeLevels fills it in. With header set and items
        // null, count ends at 1.
        int countPos = writePlaceholder( buffer );
        if( this.header != null )
        {
            count = (byte)(1 + count);
            int headerMark = writeHeaderPlaceholder( buffer, -1388078892 );
            this.header.toBytes( buffer );
            patchLength( buffer, headerMark );
        }
        if( this.items != null )
        {
            count = (byte)(1 + count);
            int itemsMark = writeHeaderPlaceholder( buffer, 3552281 );
            // Each element is written with toBytes, so a null slot in items fails here after the
            // count is already written.
            Codec2.writeCount(this.items.length, buffer );
            SearchTerm[] terms = this.items;
            int j = terms.length;
            for( int k = 0; k < j; k++ )
            {
                SearchTerm searchTerm = terms[k];
                searchTerm.toBytes( buffer );
            }
            patchLength( buffer, itemsMark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
