/*
 * Transaction that turns a group-backed element private. It asks for no permissions and requests
 * its lock with a ByteListRecord built from the logged-in account's key cache; it has no fields of
 * its own to serialize.
 */
package app.ui;

public class EndpointFinish
	extends Transaction2
{
	@Override
	protected void performWork( ExtrasHolder extras )
	{
		// The single lock is taken as a GroupElement; the group-backed check runs only when
		// assertions are enabled.
		GroupElement element = (GroupElement)extras.getOriginalLocks()[ 0 ];
		assert( element.isGroupBacked() );
		element.makePrivate();
	}

	@Override
	protected Permission[] collectLockKeys( Element2[] locks )
	{
		return( new Permission[ 0 ] );
	}
	
	@Override
	protected EntryBase getLockRequest( Element2[] locks ) throws NotLoggedInException
	{
		// Reads the current account's key cache, hence the declared NotLoggedInException.
		return( new ByteListRecord( Services2.getConfig().getAccount().getKeyCache() ) );
	}

	@Override
	public short getType()
	{
		return( 211 );
	}

	public EndpointFinish()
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
		// With no fields of its own, the body is just a chunk count of zero, which writeLevels
		// patches in.
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
