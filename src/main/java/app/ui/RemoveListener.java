package app.ui;

import java.util.Collection;

/**
 * Lock visitor for RemoveAction. On the key item it returns the item's meta-typed access keys plus
 * the share link's inner key, and it keeps that link. The linked element is added to removedItems
 * when it is visited without share info. A requested key that is deleted or never existed is also
 * added. mergeKey maps the linked key to the link's target.
 */
class RemoveListener extends BaseVisitor
{
	private Link6 shareLink;
	final RemoveAction action;

	RemoveListener( RemoveAction action )
	{
		super();
		this.action = action;
	}

	public Collection collectLocks( Element2 dr, boolean isKey )
	{
		if( isKey )
		{
			ItemNode item = (ItemNode) dr;
			CompositeCollection ar = new CompositeCollection();
			ar.addAll( item.getAccessRights().listByTags( TypeCodes.metaTypes ) );
			shareLink = item.getShareLink();
			if( shareLink != null )
				ar.add( shareLink.getInnerKeyValue() );
			return ar;
		}

		// Non-key elements other than the linked one, or any element when no link was seen,
		// contribute nothing.
		if( shareLink == null || !dr.key().equals( shareLink.getInnerKeyValue() ) )
			return null;

		if( !( (ItemNode) dr ).hasShareInfo() )
			action.removedItems.add( shareLink.getInnerKeyValue() );
		return null;
	}

	public ElementKey mergeKey( ElementKey live, ElementKey master )
	{
		if( shareLink == null || !shareLink.getInnerKeyValue().equals( master ) )
			return live;
		return shareLink.getTargetKey();
	}

	public void fail( ElementException effect ) throws ElementException
	{
		assert effect.getObjectId().matchesAnyType(TypeCodes.metaTypes) || shareLink !=
			null;
		// Any other failure type is rethrown to the caller.
		if( effect instanceof ElementDeletedException )
			action.removedItems.add( effect.getObjectId() );
		else if( effect instanceof ElementNeverExistedException )
			action.removedItems.add( effect.getObjectId() );
		else
			throw effect;
	}

	public LockMode getLockMode( Element2 dr )
	{
		return LockMode.NONE;
	}
}
