package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up a group element for a channel, issues a key entry for this member and queues an offer
 * for it. request is built only by performWork or readBody. result is set only for shared or
 * public elements.
 */
public class SessionTask extends Transaction2
{
	private static final Logger log = LoggerFactory.getLogger( SessionTask.class );

	private ItemList2 request;
	private BaseMessage result;

	GroupMessage2 channel;
	private boolean ordered;
	private boolean shared;
	private Password options;
	private KeyPairGeneratorThread sender;
	private KeyPairGeneratorThread receiver;
	private AcceptTransaction interceptor;
	private AsymmetricKeyPair config;

	public SessionTask( KeyPairGeneratorThread sender, KeyPairGeneratorThread receiver, GroupMessage2 channel, boolean shared,
		boolean ordered, Password options, AsymmetricKeyPair config )
	{
		// Starts with no lock keys. Only the channel's primary key is passed to the base
		// transaction.
		super( channel.getPrimaryKey(), new ElementKey[ 0 ] );
		this.ordered = ordered;
		this.shared = shared;
		this.options = options;
		this.channel = channel;
		this.sender = sender;
		this.receiver = receiver;
		this.config = config;
	}

	@Override
	protected void performWork( ExtrasHolder extras )
		throws InterruptedException, DefaultError, ElementSecurityException, CacheException, NotLoggedInException, ElementNotInCacheException, ElementException
	{
		try
		{
			// Every constructor argument except ordered and options is handed to the element
			// unchanged.
			GroupElement element = new GroupElement( extras, channel, sender, receiver, config, shared, Services2.getManager().getAccountRef() );

			// A public element adds its own key as a member directly. Any other element stores its
			// key under options instead.
			if( element.isPublic() )
				element.getEngine().addMember( element.getOwnKey(), ordered );
			else
				element.storeKey( options, ordered );

			// The element is bound to its parent before it is registered as an extra.
			element.bindParent( getStorage(), getSelf(), element.updatedAt() );
			extras.addExtra( element );

			GroupMember member = element.getOwnKey();
			PageList pages = member.getPageList();
			UserEntity user = element.asRoom().getReadView();
			Key2 key = pages.deriveKey( element.ensureKey() );
			// The page is allocated for this element and the new entry is tied to the member's own
			// page list. markDelivered then uses that same page list.
			KeyEntry entry = pages.allocatePage( element, extras ).createEntry( extras, pages, key, user, member );
			entry.markDelivered( member.getPageList() );

			ScheduledOffer offer =
				new ScheduledOffer( null, element.getElementKey(), user.getElementKey(), null, entry.getKeyId() );

			request = new ItemList2( offer );

			// In any other case result stays null, so getEventSink returns null and writeBody
			// leaves that field out.
			if( shared || element.isPublic() )
				result = new NamedValue( element.getElementKey(), Services2.getConfig().getAccount().getReadView().getGroupName() );
		}
		catch( InvalidFileNameException e )
		{
			// The two caught exception types are wrapped into the types performWork declares.
			throw new StoreException2( e );
		}
		catch( ProtocolException3 e )
		{
			throw new CacheException( e );
		}
	}

	@Override
	public BaseMessage getEventSink()
	{
		return( result );
	}

	@Override
	public ItemList2 getFilter()
	{
		// request is null until performWork or readBody has run.
		assert( request.hasItems() );
		return( request );
	}

	@Override
	protected void finish( TransactionBundle bundle )
	{
		try
		{
			// Only the first relation is used. Having none makes the index throw.
			Relation relation = bundle.getHeader().getAddedEntries()[0];
			// The header's relations are cleared before super.finish, so the base class sees none.
			bundle.getHeader().setAddedEntries( new Relation[ 0 ] );
			
			interceptor = new AcceptTransaction( relation.ownKey(), relation.refOf( relation.ownKey() ), null );
			interceptor.watch();
		}
		catch( NotLoggedInException e )
		{
			log.warn( "Could not accept the new group's entry: not logged in", e );
		}

		super.finish( bundle );
	}
	
	@Override
	protected EntryBase getLockRequest( Element2[] locks )
	{
		// The lock request is signed with the private key from config.
		EncryptedSignature sig = new EncryptedSignature( new SourceKeyProvider( this ), null, config.getPrivateKey() );
		return( new SymlinkEntry( sig ) );
	}

	@Override
	public short getType()
	{
		return( 173 );
	}

	public SessionTask()
	{
	}

	@Override
	public int readBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.readBody( pByteBuffer );
		byte __ElementMap = pByteBuffer.get();
		for( int __Count = 0 ; __Count < __ElementMap ; __Count++ )
		{
			// Each field is a type, an int ID and then the body. An unknown ID goes to
			// addChunk, so newer fields can be skipped.
			int __Type = Codec2.readChunkLength( pByteBuffer );
			int __ID = pByteBuffer.getInt();
			int __Offset = pByteBuffer.position();
			switch( __ID )
			{
				// These IDs must match the ones writeBody uses. A changed ID sends existing data
				// to addChunk.
				case - 785948845: // field request
					request = (ItemList2)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage( pByteBuffer );
					break;
				case - 408302883: // field result
					result = (BaseMessage)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage( pByteBuffer );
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
		// The count slot is reserved first and filled in at the end, because only non-null fields
		// are written.
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		if( request != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 785948845 );
			request.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		if( result != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 408302883 );
			result.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
