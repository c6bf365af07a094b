package app.ui;

import java.util.Collection;
import java.util.List;

/**
 * Checks whether the visited element's resolved version key is in the action's allowed types. When
 * it is, the item's meta-typed access keys are stored in selected. Returning null requests no
 * locks.
 */
class SelectionCollector extends BaseVisitor
{
	final SelectionAction action;

	SelectionCollector( SelectionAction action )
	{
		super();
		this.action = action;
	}

	public List collect( Element2 dr, boolean isKey )
	{
		try
		{
			FileElement item = (FileElement) dr;
			action.found =
				action.allowedTypes.contains( item.resolveVersion( false ).getKey() );
			if( action.found )
				action.selected =
					item.getAccessRights().listByTags( TypeCodes.metaTypes );
		}
		catch( ElementException ne )
		{
			// Any ElementException clears both results.
			action.found = false;
			action.selected = null;
		}
		catch( InterruptedException ie )
		{
			// After an interrupt the flag is restored, and found and selected keep their earlier
			// values.
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	public Collection collectLocks( Element2 dr, boolean isKey )
	{
		return collect( dr, isKey );
	}
}
