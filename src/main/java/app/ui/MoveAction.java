/*
 * Transaction on a chat room that takes a target key out of it. It clears the target's invites,
 * adds it as an access-rights child, drops it from the member store and from the members, and sets
 * a DECLINES relation as the filter. Keys in addedIds are returned as extra keys and recorded
 * under the room's owner. Only filter and targetId are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MoveAction extends Transaction2
{
	ElementKey targetId;
	ArrayList addedIds;
	ArrayList removedIds;
	private ItemList2 filter;

	public MoveAction( ChatRoom room, ElementKey targetId )
	{
		super( room );
		this.targetId = targetId;
		// removedIds stays null here; performWork drops its keys from the member store only when it is set.
		addedIds = new ArrayList();
	}

	public void addHandlers( ArrayList sl )
	{
		super.addHandlers( sl );
		sl.add( new MemberScanner( this ) );
	}

	public ElementKey[] getExtraKeys()
	{
		// An empty addedIds gives an empty array, not null.
		return (ElementKey[]) addedIds.toArray( new ElementKey[ addedIds.size() ] );
	}

	protected void performWork( ExtrasHolder modMap )
	{
		ChatRoom fj = (ChatRoom) modMap.getOriginalLocks()[ 0 ];
		fj.clearInvites( targetId );
		fj.getAccessRights().addChild( targetId );
		// With no member store, these updates are skipped, but the member is still removed and the
		// filter still built.
		if( fj.getMemberStore() != null )
		{
			fj.getMemberStore().removeKey( targetId );
			if( removedIds != null )
				for( ElementKey mkey : (ArrayList<ElementKey>) removedIds )
					fj.getMemberStore().removeGrantsFor( mkey );
			for( ElementKey mkey : (ArrayList<ElementKey>) addedIds )
				fj.getMemberStore()
					.record( fj.getOwnerKey(), mkey );
		}
		fj.removeMember( targetId );
		// The filter is built after the changes, so getFilter returns null until performWork or
		// readBody sets it.
		filter = new ItemList2( new Relation( fj.getOwnerKey(), null, targetId, null, RelationState.DECLINES ) );
	}

	protected ItemList2 getFilter()
	{
		return filter;
	}

	protected void markReleased( Element2[] originals, Element2[] updates, EventManager sink )
	{
		super.markReleased( originals, updates, sink );
		// super.markReleased runs first. An ElementException while loading the target or its group
		// record is swallowed, and any later clearing step is left undone.
		try
		{
			GroupElement fobj = (GroupElement) originals[ 0 ].getStore()
				.load( null, new KeyPair( targetId ) );
			fobj.clearAccessGranted();
			// The group record is loaded through getGroupRef and cleared only when the element is
			// not group-backed.
			if( !fobj.isGroupBacked() )
			{
				GroupRecord record = (GroupRecord) fobj.getStore()
					.load( null, fobj.getGroupRef() );
				record.clearCurrent();
			}
		}
		catch( ElementException ke )
		{}
	}

	protected synchronized void onCommit( TransactionLocks seed, TransactionBundle ki )
	{
		super.onCommit( seed, ki );
		// The LinkAction for the account's read view is started only for this kind of target. An
		// ElementException while building it is ignored.
		if( targetId.isSpecialThirteen() )
			try
			{
				ChatRoom room = Services2.getConfig().getAccount();
				UserEntity read = room.getReadView();
				LinkAction act = new LinkAction( room, read );
				act.watch();
			}
			catch( ElementException ue )
			{}
	}

	@Override
	public short getType()
	{
		return 140;
	}

	public MoveAction()
	{
		// addedIds is not serialized, so a deserialized instance gets an empty list and
		// getExtraKeys returns an empty array.
		addedIds = new ArrayList();
	}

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
					filter = (ItemList2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage( buffer );
					break;
				case 506342240:
					targetId = ElementKey.read( buffer );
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
		// filter is set only by performWork or readBody, so an action that has not run writes no
		// filter field.
		if( filter != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, -1420601579 );
			filter.toBytes( buffer );
			patchLength( buffer, mark );
		}
		if( targetId != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, 506342240 );
			targetId.toBytes( buffer );
			patchLength( buffer, mark );
		}
		writeLevels( buffer, count, header, level );
		return level + 1;
	}
}
