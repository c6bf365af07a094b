package app.ui;

/**
 * Adds an entry to the user node allowing them access to the
 * shared folder, and also stores the key in the password category
 * and the share folder itself.
 */
public class AccessRightsGrant
	extends Transaction2
{
	private Password password;

	public AccessRightsGrant( LinkedFolder folder, Password password ) throws NotLoggedInException
	{
		// The key order here fixes the order of getOriginalLocks in performWork: owner user, the
		// account's password category (its key tagged 10), then the folder.
		super( folder.getOwnerKey(), folder.getOwnerKey(), AddMemberCommand.categoryOf( Services2.getConfig().getAccount() ), folder.getElementKey() );
		
		this.password = password;
		
		assert( password != null );
	}

	@Override
	protected Permission[] collectLockKeys( Element2[] locks )
	{
		return( new Permission[] { Permission.MANAGE_ACCESS_RIGHTS } );
	}

	@Override
	protected void performWork( ExtrasHolder extras )
	{
		// Indices 0 to 2 follow the key order given to super in the constructor. Reordering one
		// side breaks the casts.
		Element2[] raw = extras.getOriginalLocks();
		UserEntity user = (UserEntity)raw[ 0 ];
		PasswordCategory c = (PasswordCategory)raw[ 1 ];
		LinkedFolder share = (LinkedFolder)raw[ 2 ];
		// The folder gets the password first, then the category stores its cipher under the
		// folder's key.
		share.getFolderData().setPassword( password );
		c.putPassword( share.getElementKey(), password.getCipher() );
		user.addFriend( share.getResolvedRef(), share.getElementKey() );
	}

	@Override
	public short getType()
	{
		return( 192 );
	}

	public AccessRightsGrant()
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
				// "password".hashCode(), the tag writeBody gives the password.
				case 1216985755:
					try
					{
						password = new Password( Codec2.readString( pByteBuffer ), false );
					}
					catch( ServiceException e )
					{
						throw new StoreException2( e );
					}
					break;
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
		if( password != null )
		{
			__ElementsWritten++;
			int __Mark = writeHeaderPlaceholder( pByteBuffer, 1216985755 );
			Codec2.writeString( password.getPassword(), pByteBuffer );
			patchLength( pByteBuffer, __Mark );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
