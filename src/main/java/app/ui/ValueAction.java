/*
 * Transaction that removes elementId from an item's parents. If the item is shareable at that
 * point, it builds a NumberedFlag as the payload, which getEventSink returns. It asks for no
 * permissions and is not tracked. On release it publishes COMMENT_CHANGED and, once committed,
 * watches a SetAclOperation for the item's public link. payload, ownerId and elementId are
 * serialized when set.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ValueAction extends Transaction2
{
	private BaseMessage payload;
	private ElementKey ownerId;
	private ElementKey elementId;

	public ValueAction( ItemNode item, Range comment )
	{
		super( item );
		ownerId = comment.getOwnerId();
		elementId = comment.key();
	}

	protected boolean isTrackable()
	{
		return false;
	}

	public ElementKey[] getExtraKeys()
	{
		// elementId comes from the comment's key and is null on a no-arg instance until readBody
		// sets it.
		return new ElementKey[] { elementId };
	}

	protected BaseMessage getEventSink()
	{
		// Stays null until performWork runs, and stays null when the item is not shareable then.
		return payload;
	}

	protected Permission[] collectLockKeys( Element2[] fs )
	{
		// An empty array means no permission is required for the locks.
		return new Permission[ 0 ];
	}

	protected void performWork( ExtrasHolder modMap ) throws ElementException
	{
		ItemNode item = (ItemNode) modMap.getOriginalLocks()[ 0 ];
		item.removeParent( elementId );
		if( item.isShareableNow( item.isPublic() ) )
			payload = new NumberedFlag( item, false );
	}

	public void dispatch( MessageVisitor cp, EntryBase sv, InsertListener obs )
		throws DefaultError, ElementSecurityException, NotLoggedInException, InterruptedException, CacheException, ElementException
	{
		Transaction ki = getState();
		ItemNode item = (ItemNode) ki.getExtras()[ 0 ];
		// With inherited WRITE the normal path is used. Otherwise the request goes through cp with
		// the first rule and the room's key cache, and results reach obs through
		// ValueCallbackAdapter.
		if( item.getInheritedRights().allows( Permission.WRITE ) )
			super.dispatch( cp, sv, obs );
		else
		{
			LockEntry targetMember = ki.getRules()[ 0 ];
			// Here payload is whatever performWork or readBody set, and may be null.
			cp.dispatch(
				new ValueCallbackAdapter( this, obs ), item.getOwnerKey(), ownerId,
				targetMember, elementId, payload, item.asRoom().getKeyCache() );
		}
	}

	protected void markReleased( Element2[] originals, Element2[] updates, EventManager sink )
	{
		ItemNode item = (ItemNode) originals[ 0 ];
		// Published before isCommitted is checked, so it is sent either way.
		sink.publish( item, null, EventType.COMMENT_CHANGED );
		if( isCommitted() )
			try
			{
				// A NotLoggedInException from the ACL step is ignored. The event has already been
				// published by then.
				new SetAclOperation( item.getPublicLink(), elementId, false ).watch();
			}
			catch( NotLoggedInException nle )
			{}
	}

	@Override
	public short getType()
	{
		return 124;
	}

	public ValueAction()
	{}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int level = super.readBody( buffer );
		byte fieldCount = buffer.get();
		// tagged fields; unknown tags are passed on
		for( int i = 0; i < fieldCount; i++ )
		{
			int length = Codec2.readChunkLength( buffer );
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch( fieldId )
			{
				case -1420601579:
					payload = (BaseMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage( buffer );
					break;
				case 899131264:
					elementId = ElementKey.read( buffer );
					break;
				case 1475581140:
					ownerId = ElementKey.read( buffer );
					break;
				default:
					addChunk( buffer, length, fieldId, level );
					break;
			}
			skipChunkRemainder( buffer, position, length, fieldId );
		}
		return level + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int level = super.writeBody( buffer );
		byte count = 0;
		int header = writePlaceholder( buffer );
		// Each field is written and counted only when non-null. readBody accepts the fields in
		// any order.
		if( payload != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, -1420601579 );
			payload.toBytes( buffer );
			patchLength( buffer, mark );
		}
		if( ownerId != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, 1475581140 );
			ownerId.toBytes( buffer );
			patchLength( buffer, mark );
		}
		if( elementId != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, 899131264 );
			elementId.toBytes( buffer );
			patchLength( buffer, mark );
		}
		writeLevels( buffer, count, header, level );
		return level + 1;
	}
}
