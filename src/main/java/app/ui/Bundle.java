/*
 * Bundle collects the records of one change set: key references and tracker-built change records
 * in handles, typed messages in entries, and sized contents in pendingTargets with a Locator at
 * the same index in bindings. The context constructor stamps scope and origin and refuses to build
 * when the quota has no free space. addTarget, addTargetWith and addTypedTarget route each content
 * by its runtime type, and addBindingsTo later replays the key references into a ChangeTracker.
 * readBody and writeBody carry all six fields as tagged chunks, and each field is left out when
 * null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class Bundle
	extends TypedRecord2
{
	/**
	 * Set to ElementKey.ROOT_SEVEN_ZERO by the boolean constructor, then replaced by the context's
	 * scope key in the context constructor.
	 */
	private ElementKey scope;

	/**
	 * Created lazily by getHandles, so it stays null, and writeBody leaves it out, until the first
	 * handle is added or read.
	 */
	private ArrayList handles;
	private ArrayList entries;
	
	private MachineId origin;
	private ArrayList bindings;

	/**
	 * Kept index-aligned with bindings: addTypedTarget appends to both together, so item n of each
	 * list describes the same content.
	 */
	private ArrayList pendingTargets;

	public Bundle( AccessControl context, MachineId machine )
	{
		// this(true) sets scope, bindings and pendingTargets first, and the context values then
		// overwrite scope.
		this( true );

		scope = context.getScopeKey();
		origin = machine;
		
		// Throws when the quota is full, so no bundle is returned in that case.
		validateBase( context );
	}
	
	public Bundle( ArrayList handles )
	{
		this( true );

		// The caller's list is used as entries itself, so the caller's later changes to it show up
		// in this bundle.
		entries = handles;
	}
	
	/**
	 * Sets the defaults the other two constructors rely on: the root scope and empty bindings and
	 * pendingTargets lists.
	 */
	public Bundle( boolean redo )
	{
		scope = ElementKey.ROOT_SEVEN_ZERO;
		bindings = new ArrayList();
		pendingTargets = new ArrayList();
	}
	
	public void validateBase( AccessControl context )
	{
		// Any throwable from getQuota or hasFreeSpace, like the QuotaExceededException, leaves
		// through rethrow unchanged, checked ones included, without a throws clause.
		try
		{
			if( !context.getQuota().hasFreeSpace() )
				throw( new QuotaExceededException() );
		}
		catch( Throwable e )
		{
			// rethrow never returns; the throw keyword is there only to satisfy the compiler's
			// flow analysis.
			throw( rethrow( e ) );
		}
	}
	
	public void addTarget( Content2 target, KeyPair owner )
	{
		// A ContentRef becomes a key reference in handles; any other content is wrapped with its
		// owner into entries.
		if( target instanceof ContentRef )
			getHandles().add( new KeyRefMessage( ( (ContentRef)target ).toKey() ) );
		else
			getEntries().add( new TypedMessage( target, owner ) );
	}
	
	public void addBindingsTo( ChangeTracker tracker )
	{
		// Only KeyRefMessage handles are applied; any other Message2 kind in handles is skipped.
		Iterator i = getHandles().iterator();
		while( i.hasNext() )
		{
			Object o = i.next();
			if( o instanceof KeyRefMessage )
				tracker.applyChange( (Message2)o );
		}
	}
	
	public void addTargetWith( Content2 target, KeyPair owner, ChangeTracker tracker )
	{
		// Unlike addTarget, a reference becomes a removal record built by the tracker; any other
		// content falls through to addTarget.
		if( target instanceof ContentRef )
			getHandles().add( tracker.buildRemove( ( (ContentRef)target ).toKey() ) );
		else
			addTarget( target, owner );
	}
	
	public void addTypedTarget( KeyPair owner, Content2 target, byte type, ChangeTracker tracker )
	{
		if( target instanceof ContentRef )
		{
			ArrayList list = getHandles();
			ContentRef ref = (ContentRef)target;

			// Types 1 and 2 also need the reference's parent, and type 3 needs only the key; any
			// other type adds nothing and fails the assertion when assertions are enabled.
			if( type == 1 || type == 2 )
				list.add( tracker.buildChange( ref.toKey(), ref.getParent(), type ) );
			else if( type == 3 )
				list.add( tracker.buildSimple( ref.toKey(), type ) );
			else
				assert( false );
		}
		else if( target instanceof SizedContent )
		{
			// Content that is neither a ContentRef nor a SizedContent is ignored. The Locator
			// takes a fresh key from the tracker, so adding the same content twice gives two
			// bindings.
			pendingTargets.add( target );
			bindings.add( new Locator( tracker.getNewKey(), owner, type ) );
		}
	}

	public ArrayList getHandles()
	{
		if( handles == null )
			handles = new ArrayList();
			
		return( handles );
	}
	
	/**
	 * Drops every entry whose info equals the key of some content in matches; matches is scanned
	 * once per entry, so the cost is entries times matches.
	 */
	public void removeMatched( Set matches )
	{
		Iterator e = getEntries().iterator();
		while( e.hasNext() )
		{
			TypedMessage message = (TypedMessage)e.next();
			
			boolean matched = false;
			Iterator i = matches.iterator();
			while( i.hasNext() )
			{
				Content2 content = (Content2)i.next();
				if( content.getKey().equals( message.info ) )
				{
					matched = true;
					break;
				}
			}
			
			// Removal goes through the iterator, because removing from entries directly during
			// iteration would throw ConcurrentModificationException.
			if( matched )
				e.remove();
		}
	}
	
	public ArrayList getEntries()
	{
		if( entries == null )
			entries = new ArrayList();
			
		return( entries );
	}

	@Override
	public short getType()
	{
		return( 1415 );
	}

	/**
	 * Leaves every field null, scope included, for readBody to fill; until those chunks are read,
	 * getPendingTargets and getBindings return null on such an instance.
	 */
	public Bundle()
	{
	}

	@Override
	public int readBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.readBody( pByteBuffer );
		byte __ElementMap = pByteBuffer.get();
		// __ElementMap is the chunk count that writeBody stored. Each chunk is a length, an int ID
		// and a body; skipChunkRemainder moves past whatever a case did not consume.
		for( int __Count = 0 ; __Count < __ElementMap ; __Count++ )
		{
			int __Type = Codec2.readChunkLength( pByteBuffer );
			int __ID = pByteBuffer.getInt();
			int __Offset = pByteBuffer.position();
			switch( __ID )
			{
				case 95474690: // field pendingTargets
					{
						// Each list chunk starts with its element count; the list is replaced, not
						// appended to, and is sized to that count.
						int __Count2 = Codec2.readCount( pByteBuffer );
						pendingTargets = new ArrayList( __Count2 );
						for( int __Count3 = 0 ; __Count3 < __Count2 ; __Count3++ )
						{
							Content2 field;
							field = Content2.fromBuffer( pByteBuffer );
							pendingTargets.add( field );
						}
					}
					break;
				case -1003854816: // field bindings
					{
						int __Count2 = Codec2.readCount( pByteBuffer );
						bindings = new ArrayList( __Count2 );
						for( int __Count3 = 0 ; __Count3 < __Count2 ; __Count3++ )
						{
							Locator field;
							field = Locator.fromBytes( pByteBuffer );
							bindings.add( field );
						}
					}
					break;
				case 825312327: // field origin
					origin = MachineId.read( pByteBuffer );
					break;
				case 1906765421: // field handles
					{
						int __Count2 = Codec2.readCount( pByteBuffer );
						handles = new ArrayList( __Count2 );
						for( int __Count3 = 0 ; __Count3 < __Count2 ; __Count3++ )
						{
							Message2 field;
							field = Message2.readMessage( pByteBuffer );
							handles.add( field );
						}
					}
					break;
				case - 358574491: // field entries
					{
						int __Count2 = Codec2.readCount( pByteBuffer );
						entries = new ArrayList( __Count2 );
						for( int __Count3 = 0 ; __Count3 < __Count2 ; __Count3++ )
						{
							TypedMessage field;
							field = TypedMessage.read( pByteBuffer );
							entries.add( field );
						}
					}
					break;
				case 106443605: // field scope
					scope = ElementKey.read( pByteBuffer );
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
		// The count byte is reserved here and filled in by writeLevels once the number of written
		// chunks is known. For example, a bundle with only handles and scope set writes a count of
		// 2.
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		if( handles != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 1906765421 );
			int __Count = handles.size();
			Codec2.writeCount( __Count, pByteBuffer );
			Iterator i = handles.iterator();
			while( i.hasNext() )
			{
				Message2 field = (Message2)i.next();
				field.toBytes( pByteBuffer );
				__Count--;
			}
			// Checks that the iterator yielded exactly size() items, so the list did not change
			// while it was being written.
			assert( __Count == 0 );
			patchLength( pByteBuffer, __Marker );
		}
		if( entries != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 358574491 );
			int __Count = entries.size();
			Codec2.writeCount( __Count, pByteBuffer );
			Iterator i = entries.iterator();
			while( i.hasNext() )
			{
				TypedMessage field = (TypedMessage)i.next();
				field.toBytes( pByteBuffer );
				__Count--;
			}
			assert( __Count == 0 );
			patchLength( pByteBuffer, __Marker );
		}
		if( pendingTargets != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 95474690 );
			int __Count = pendingTargets.size();
			Codec2.writeCount( __Count, pByteBuffer );
			Iterator i = pendingTargets.iterator();
			while( i.hasNext() )
			{
				Content2 field = (Content2)i.next();
				field.toBytes( pByteBuffer );
				__Count--;
			}
			assert( __Count == 0 );
			patchLength( pByteBuffer, __Marker );
		}
		if( origin != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 825312327 );
			origin.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		if( bindings != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 1003854816 );
			int __Count = bindings.size();
			Codec2.writeCount( __Count, pByteBuffer );
			Iterator i = bindings.iterator();
			while( i.hasNext() )
			{
				Locator field = (Locator)i.next();
				field.toBytes( pByteBuffer );
				__Count--;
			}
			assert( __Count == 0 );
			patchLength( pByteBuffer, __Marker );
		}
		if( scope != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 106443605 );
			scope.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown )
		throws T
	{
		// The unchecked cast to T makes the compiler treat the throw as unchecked, so the original
		// throwable is thrown as it is.
		throw( (T)thrown );
	}

	/** The machine the bundle was made on. */
	public MachineId getOrigin() {
		return origin;
	}

	/** Contents (other than blobs) the bundle's records refer to, in the order of getBindings. */
	public ArrayList getPendingTargets()
	{
		return( pendingTargets );
	}

	/** For each pending target: the key it is filed under and the element it belongs to. */
	public ArrayList getBindings()
	{
		return( bindings );
	}
}
