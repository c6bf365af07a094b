/*
 * Serializes user details as id-tagged chunks after the base class body: an optional ContactList
 * identity plus optional email and nickname strings. The one-argument constructor sets only the
 * identity, so such an instance writes a count of 1 until the strings are set or read. Null fields
 * are skipped on write, and a field whose chunk is absent is left untouched on read.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserInfo2 extends BaseMessage {

private ContactList identity;
private String email;
private String nickname;

    public UserInfo2() {}

    public UserInfo2(ContactList identity)
    {
        this.identity = identity;
    }

@Override
public short getType() {
return (short) 1413;
}

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int level = super.readBody( buffer );
        // Chunks may arrive in any order. For a message written with identity and email, the loop
        // runs twice.
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case 96619420:
                    this.email = Codec2.readString(buffer);
                    break;
                case -567451565:
                    this.identity = ContactList.read(buffer);
                    break;
                case -2132757871:
                    this.nickname = Codec2.readString(buffer);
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
        // The write order (identity, email, nickname) differs from the case order, which readBody
        // tolerates because it matches by id.
        if( this.identity != null )
        {
            count = (byte)(1 + count);
            int identityMark = writeHeaderPlaceholder( buffer, -567451565 );
            this.identity.toBytes( buffer );
            patchLength( buffer, identityMark );
        }
        // A null email is left out of the stream, so the count covers only the strings actually
        // set.
        if( this.email != null )
        {
            count = (byte)(1 + count);
            int emailMark = writeHeaderPlaceholder( buffer, 96619420 );
            Codec2.writeString(this.email, buffer );
            patchLength( buffer, emailMark );
        }
        if( this.nickname != null )
        {
            count = (byte)(1 + count);
            int nicknameMark = writeHeaderPlaceholder( buffer, -2132757871 );
            Codec2.writeString(this.nickname, buffer );
            patchLength( buffer, nicknameMark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
    }

}
