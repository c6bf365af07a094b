/*
 * Variant of MemberRemoval that is neither tracked nor audited and notifies only the owner.
 * isAudited returns false, so the inherited addHandlers and performWork skip the cleaner and the
 * auditor; performWork then only unlinks the folder from the user and marks its data non-public. A
 * type filter for file types on the folder is added as a handler instead. No permissions are
 * required, and the lock request is a ByteListRecord from the account's key cache.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class GroupRemoval
	extends MemberRemoval
{
	public GroupRemoval( ElementKey target, LinkedFolder folder )
	{
		super( target, folder );
	}
	
	@Override
	protected boolean isTrackable()
	{
		return( false );
	}
	
	@Override
	protected boolean isAudited()
	{
		return( false );
	}

	@Override
	protected void addHandlers( ArrayList list )
	{
		super.addHandlers( list );

		// The type filter is scoped to the folder key stored in folderKey.
		list.add( new TypeFilter( folderKey, true, TypeCodes.fileTypes ) );
	}
	
	@Override
	protected Collection collectPeers( Element2[] locks )
	{
		// The only peer is the owner, wrapped as a KeyPair, instead of the account's member
		// references that MemberRemoval returns.
		ArrayList list = new ArrayList();
		list.add( new KeyPair( getOwner() ) );
		return( list );
	}

	@Override
	protected Permission[] collectLockKeys( Element2[] locks )
	{
		return( new Permission[ 0 ] );
	}
	
	@Override
	protected EntryBase getLockRequest( Element2[] locks ) throws NotLoggedInException
	{
		return( new ByteListRecord( Services2.getConfig().getAccount().getKeyCache() ) );
	}

	@Override
	public short getType()
	{
		return( 159 );
	}

	public GroupRemoval()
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
		// Adds no chunks of its own; the count written is zero.
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
