/*
 * Transaction that stores the given string as a chat room's label. The room key is the only lock,
 * so performWork finds the room at getOriginalLocks()[0]. Only the two-argument constructor sets
 * the string, and writeBody writes no fields of its own.
 */
package app.ui;

public class PasswordUpdate
	extends Transaction2
{
	private String password;
	
	public PasswordUpdate( ChatRoom target, String password )
	{
		// The room's owner key goes first, and the room key makes up the lock list.
		super( target.getOwnerKey(), target.key() );
		
		this.password = password;
	}

	@Override
	protected void performWork( ExtrasHolder extras )
	{
		ChatRoom room = (ChatRoom)extras.getOriginalLocks()[ 0 ];
		room.setLabel( password );
	}

	@Override
	public short getType()
	{
		return( 244 );
	}

	public PasswordUpdate()
	{
	}

	@Override
	public int readBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.readBody( pByteBuffer );
		byte __ElementMap = pByteBuffer.get();
		for( int __Count = 0 ; __Count < __ElementMap ; __Count++ )
		{
			int __Type = Codec2.readChunkLength( pByteBuffer );
			int __ID = pByteBuffer.getInt();
			int __Offset = pByteBuffer.position();
			switch( __ID )
			{
				default:
					addChunk( pByteBuffer, __Type, __ID, __Position );
			}
			skipChunkRemainder( pByteBuffer, __Offset, __Type, __ID );
		}
		return( __Position + 1 );
	}

	@Override
	public int writeBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.writeBody( pByteBuffer );
		byte __ElementsWritten = 0;
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
