/*
 * Stores four settings values as tagged chunks after the base FlaggedRecord body. A body is a
 * one-byte entry count followed by entries, each made of a chunk length, an int field id and the
 * value. readBody decodes the four known ids into fields and passes any other id to addChunk.
 * writeBody writes the same ids and patches each chunk's length after its value. Both methods
 * return the version from the base class plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SettingsRecord extends FlaggedRecord 
{
    private boolean enabled;
    private long lastModified;
    private String name;
    private boolean hidden;

    public short getType()
    {
        return 2935;
    }

    public int readBody( ByteBuffer buffer )
    {
        int version = super.readBody(buffer);
        // The count is a single byte, matching the byte valueCount that writeBody passes to
        // writeLevels.
        byte entries = buffer.get();
        for( int i = 0; i < entries; i++ )
        {
            int valueSize = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            // The value's start position and its declared size go to skipChunkRemainder after
            // decoding, for known and unknown ids alike.
            int pos = buffer.position();
            switch( fieldId )
            {
            case 3599307:
                lastModified = Codec2.readLong(buffer);
                break;
            case -1609594047:
                enabled = Codec2.readBoolean(buffer);
                break;
            case -887328209:
                name = Codec2.readString( buffer );
                break;
            case 1525164849:
                hidden = Codec2.readBoolean(buffer);
                break;
            default:
                // Unrecognised ids are not decoded here; they go to addChunk with their size and
                // the base version.
                addChunk(buffer, valueSize, fieldId, version);
            }
            skipChunkRemainder( buffer, pos, valueSize, fieldId );
        }
        return version + 1;
    }

    /**
     * Writes enabled, name, lastModified and hidden. The name is written only when it is
     * non-null, so a later read leaves it unset.
     */
    public int writeBody( ByteBuffer buffer )
    {
        int start = super.writeBody( buffer );
        // Counts only the chunks actually written: 4 when name is set, 3 when name is null.
        byte valueCount = 0;
        // Header space is reserved here and filled in by writeLevels once the field count is
        // known.
        int headerSize = writePlaceholder(buffer);

        valueCount++;
        // Each value follows the same three steps: write a header holding the field id, write the
        // value, then let patchLength fill in the length for that header.
        int enabledId = writeHeaderPlaceholder(buffer, -1609594047);
        Codec2.writeBoolean( enabled, buffer );
        patchLength( buffer, enabledId );

        if( name != null )
        {
            valueCount++;
            int nameId = writeHeaderPlaceholder(buffer, -887328209);
            Codec2.writeString( name, buffer );
            patchLength( buffer, nameId );
        }

        valueCount++;
        int lastModifiedId = writeHeaderPlaceholder(buffer, 3599307);
        Codec2.writeLong( lastModified, buffer );
        patchLength( buffer, lastModifiedId );

        valueCount++;
        int hidden2Id = writeHeaderPlaceholder(buffer, 1525164849);
        Codec2.writeBoolean( hidden, buffer );
        patchLength( buffer, hidden2Id );

        writeLevels( buffer, valueCount, headerSize, start );

        return start + 1;
    }
}
