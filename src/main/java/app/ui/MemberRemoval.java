/*
 * Removes a user's access to a shared folder: the user loses every reference to the folder key,
 * and the folder data is marked non-public. When isAudited is true, a RelatedObjectSelector runs
 * before and after the change and a FailureTracker processes the folder in between; both are also
 * registered as handlers. Subclasses can turn auditing off, as GroupRemoval does.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class MemberRemoval
	extends SerializedBlock
{
	private FailureTracker auditor;
	private RelatedObjectSelector cleaner;

	/**
	 * Set only by the key constructor, to the folder's key; GroupRemoval scopes its type filter
	 * with it.
	 */
	protected ElementKey folderKey;

	public MemberRemoval( ElementKey target, LinkedFolder folder )
	{
		// The array order fixes the lock order that performWork reads: the user at index 0, the
		// folder at index 1.
		super( target, new ElementKey[] { target, folder.getElementKey() } );
		
		this.folderKey = folder.getElementKey();
		auditor = new FailureTracker( folder.getElementKey() );
		cleaner = new RelatedObjectSelector( folder.getElementKey() );
		
		assert( folder.isFolder() );
	}

	@Override
	protected Permission[] collectLockKeys( Element2[] locks )
	{
		return( new Permission[] { Permission.MANAGE_ACCESS_RIGHTS } );
	}
	
	protected boolean isAudited()
	{
		return( true );
	}
	
	@Override
	protected void addHandlers( ArrayList list )
	{
		super.addHandlers( list );
		
		if( isAudited() )
		{
			list.add( cleaner );		
			list.add( auditor );
		}
	}
	
	@Override
	protected void performWork( ExtrasHolder extras )
		throws DefaultError, ElementSecurityException, CacheException
	{
		try
		{
			Element2[] raw = extras.getOriginalLocks();
			UserEntity user = (UserEntity)raw[ 0 ];
			LinkedFolder folder = (LinkedFolder)raw[ 1 ];
	
			if( isAudited() )
				cleaner.execute( folder, extras );
			
			ArrayList list = user.getUserElements();
			while( list.remove( folder.getElementKey() ) );
			user.setUserElements( list );
	
			( (PublicNode)folder.getFolderData() ).setPublic( false );
			
			if( isAudited() )
			{
				auditor.process( folder, extras );
				cleaner.execute( folder, extras );
			}
		}
		catch( ServiceException2 e )
		{
			// Service failures are rethrown as CacheException, which performWork declares.
			throw( new CacheException( e ) );
		}
	}
	
	@Override
	protected Collection collectPeers( Element2[] locks ) throws NotLoggedInException
	{
		// Every member reference of the logged-in account is a peer.
		return( Services2.getConfig().getAccount().getMemberRefs() );
	}

	@Override
	public short getType()
	{
		return( 122 );
	}

	public MemberRemoval()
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
