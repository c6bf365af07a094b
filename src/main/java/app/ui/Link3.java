/*
 * Serializes four optional values as id-tagged chunks after the base class body: a single
 * ElementKey, a Path parent, an array of ElementKeys and a Reference. Path and Reference are read
 * as whole protocol messages through the shared serializer, and the keys with ElementKey.read;
 * every value is written with its own toBytes. Only non-null fields are written, so the chunk
 * count runs from 0 to 4, and readBody accepts the chunks in any order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Link3 extends BaseMessage {

private Reference value;
private Path parent;
private ElementKey[] keys;
private ElementKey key;

@Override
public short getType() {
return (short) 1408;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int level = super.readBody( buffer );
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case 3440774:
                    // The cast assumes the serializer returned a Reference; any other message type
                    // here fails with ClassCastException.
                    this.value = (Reference) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                case -1378694209:
                    int keyCount = Codec2.readCount( buffer );
                    // A zero count gives an empty array, which writeBody later emits as a chunk
                    // with count 0 rather than leaving it out.
                    this.keys = new ElementKey[keyCount];
                    for( int j = 0; j < keyCount; j++ )
                    {
                        this.keys[j] = ElementKey.read( buffer );
                    }
                    break;
                case -464880554:
                    this.parent = (Path) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer );
                    break;
                case -1413299531:
                    this.key = ElementKey.read( buffer );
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
        // The write order (key, parent, keys, value) differs from the case order in readBody. This
        // is harmless because chunks are matched by id.
        if( this.key != null )
        {
            count = (byte)(1 + count);
            int keyMark = writeHeaderPlaceholder( buffer, -1413299531);
            this.key.toBytes( buffer );
            patchLength( buffer, keyMark );
        }
        if( this.parent != null )
        {
            count = (byte)(1 + count);
            int parentMark = writeHeaderPlaceholder( buffer, -464880554);
            this.parent.toBytes( buffer );
            patchLength( buffer, parentMark );
        }
        if( this.keys != null )
        {
            count = (byte)(1 + count);
            int keysMark = writeHeaderPlaceholder( buffer, -1378694209);
            // The element count comes before the keys so the reader can size its array. A null
            // element fails at toBytes after this count has been written.
            Codec2.writeCount(this.keys.length, buffer );
            ElementKey[] array = this.keys;
            int j = array.length;
            for( int k = 0; k < j; k++ )
            {
                ElementKey elementKey = array[k];
                elementKey.toBytes( buffer );
            }
            patchLength( buffer, keysMark );
        }
        if( this.value != null )
        {
            count = (byte)(1 + count);
            int valueMark = writeHeaderPlaceholder( buffer, 3440774 );
            this.value.toBytes( buffer );
            patchLength( buffer, valueMark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
