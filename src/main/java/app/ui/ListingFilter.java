/*
 * Visitor that a ShareFolderCommand uses to choose what to lock. For the element whose key equals
 * the command's groupId, collectItems lists the room's endpoint keys for the owner, plus more keys
 * when shareToOwner is set; for any other element it returns null. Deleted elements are passed
 * over, while other element errors are rethrown.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/* pp */ class ListingFilter
	extends BaseVisitor
{	
	public ArrayList collectItems( Element2 element, boolean readOnly )
	{
		if( element.getKey().equals( source.groupId ) )
		{
			ChatRoom room = source.session.copy();
			KeyedRecord[] endpoints = room.getEndpoints( source.getOwner() );
			ArrayList list = new ArrayList( endpoints.length );
			for( KeyedRecord k : endpoints )
				list.add( k.getKey() );
			
			// When shareToOwner is set, the owner's key and the account's password category (its
			// key tagged 10) are added as well.
			if( source.shareToOwner )
			{
				list.add( room.getOwnerKey() );
				list.add( room.getAccessRights().getByTag( (byte)10 ) );
			}
			
			return( list );
		}
		
		return( null );
	}

	final ShareFolderCommand source;
	
	ListingFilter( ShareFolderCommand source )
	{
		this.source = source;
	}
	
	@Override
	public void fail( ElementException error )
		throws ElementException
	{
		// ElementDeletedException is swallowed so that deleted elements are skipped; any other
		// error aborts the visit.
		if( ! ( error instanceof ElementDeletedException ) )
			throw( error );
	}

	@Override
	public LockMode getLockMode( Element2 element )
	{
		return( matchesTarget( element ) ? LockMode.TARGET : super.getLockMode( element ) );
	}

	public boolean matchesTarget( Element2 element )
	{
		// Keys of type 11 or 10 always count as targets. Any other element counts only if it has
		// an entry for groupId, and the cast requires such an element to be a SecurableItem.
		if( element.getKey().matchesAnyType( (byte)11, (byte)10 ) )
			return( true );
		
		if( ( (SecurableItem)element ).findEntry( source.groupId ) != null )
			return( true );
		
		return( false );
	}

	@Override
	public Collection collectLocks( Element2 element, boolean readOnly )
	{
		return( collectItems( element, readOnly ) );
	}
}
