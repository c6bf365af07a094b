/*
 * Serializes file details as id-tagged chunks after the base class body: two long values, date and
 * size, and an optional Key props. date and size are written on every call, so the count is 2
 * without props and 3 with it. On read, each chunk present replaces its field, and fields whose
 * chunk is absent keep their current value.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileInfo extends BaseMessage {

private long date;
private Key props;
private long size;

@Override
public short getType() {
return (short) 1404;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        // Base class fields are read first. Its return value is passed to addChunk and
        // returned plus one.
        int level = super.readBody( buffer );
        // Chunks are matched by id, so the write order (date, props, size) need not match the
        // order of the cases.
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case 3076014:
                    this.date = Codec2.readLong(buffer);
                    break;
                case 3530753:
                    this.size = Codec2.readLong(buffer);
                    break;
                case 940995645:
                    this.props = Key.read( buffer );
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
        // date has no null state, so its chunk and the count increment are unconditional.
        count = (byte)(1 + count);
        int dateMark = writeHeaderPlaceholder( buffer, 3076014);
        Codec2.writeLong(this.date, buffer );
        patchLength( buffer, dateMark );
        if( this.props != null )
        {
            count = (byte)(1 + count);
            int propsMark = writeHeaderPlaceholder( buffer, 940995645 );
            this.props.toBytes( buffer);
            patchLength( buffer, propsMark );
        }
        // size is also always written; with props null the stream holds date then size, and the
        // count reaches 2.
        count = (byte)(1 + count);
        int sizeMark = writeHeaderPlaceholder( buffer, 3530753);
        Codec2.writeLong(this.size, buffer );
        patchLength( buffer, sizeMark );
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
