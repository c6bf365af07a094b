/*
 * Transaction that needs EDIT_ELEMENT. RemoveListener fills removedItems while locks are
 * collected. performWork then adds each meta-typed key in that list as a child of the item's
 * access rights and, for any other key, clears the item's share link. removedItems is not
 * serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class RemoveAction extends Transaction2
{
	public final static Permission REQUIRED_ACCESS = Permission.EDIT_ELEMENT;
	ArrayList removedItems;

	protected Permission[] collectLockKeys( Element2[] fs )
	{
		return new Permission[] { REQUIRED_ACCESS };
	}

	public RemoveAction( ItemNode item )
	{
		super( item );
		removedItems = new ArrayList();
	}

	protected void addHandlers( ArrayList sl )
	{
		super.addHandlers( sl );
		sl.add( new RemoveListener( this ) );
	}

	protected void performWork( ExtrasHolder modMap )
		throws DuplicateException
	{
		ItemNode oitem = (ItemNode) modMap.getOriginalLocks()[ 0 ];
		// An empty list is reported as DuplicateException before any change is made.
		if( removedItems.isEmpty() )
			throw new DuplicateException();

		Iterator it = removedItems.iterator();
		while( it.hasNext() )
		{
			ElementKey outerKey = (ElementKey) it.next();
			// Example: for one meta-typed key and one other key, addChild runs once and
			// setShareLink(null) runs once. Several non-meta keys clear the link again each time.
			if( outerKey.matchesAnyType(TypeCodes.metaTypes) )
			{
				oitem.getAccessRights().addChild( outerKey );
				continue;
			}
			else
				oitem.setShareLink( (Link6) null );
		}
	}

	@Override
	public short getType()
	{
		return 241;
	}

	public RemoveAction()
	{}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int level = super.readBody( buffer );
		byte fieldCount = buffer.get();
		// no own fields; every tagged field is passed on
		for( int i = 0; i < fieldCount; i++ )
		{
			int length = Codec2.readChunkLength( buffer );
			int fieldId = buffer.getInt();
			int position = buffer.position();
			addChunk( buffer, length, fieldId, level );
			skipChunkRemainder( buffer, position, length, fieldId );
		}
		return level + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int level = super.writeBody( buffer );
		writeLevels( buffer, (byte) 0, writePlaceholder( buffer ), level );
		return level + 1;
	}
}
