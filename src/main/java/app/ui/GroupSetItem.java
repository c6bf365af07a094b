package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Support for selectable groups of items
 */
public class GroupSetItem extends ContactItem implements SelectableGroup {
	/** Containing items */
	private final List members;
	
	/** true iff this set contains all friends */
	private final boolean superSet;

	/**
	 * Creates a new selectable group
	 * @param candidate
	 * @param superSet 
	 */
	public GroupSetItem(AccessCandidate candidate, boolean superSet) {
		super( candidate );
		members = new ArrayList();
		this.superSet = superSet;
	}
	
	/**
	 * @return true iff this set contains all friends
	 */
	public boolean isSuperSet() {
		return superSet;
	}

	/**
	 * Updates items contained within this set
	 */
	public void updateItems() {
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			i.updateFromGroup( this, false );
		}
	}

	/**
	 * Checks if the checked state shall be the logical AND result
	 * of the item states
	 */
	public void refreshChecked() {
		// The set is checked only if every member is; an empty set becomes checked.
		boolean selection = true;
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			selection = selection && i.isChecked();
		}
		setChecked( selection );
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			// Members are locked while the set is checked.
			i.setEnabled( !isChecked() );
		}
	}

	/**
	 * @return the kind of this item
	 */
	@Override
	public int getKind() {
		return superSet ? ItemKind.SUPER_SET.getValue() : ItemKind.SET.getValue();
	}

	/**
	 * Toggles the checked state and runs a selection update on all items
	 */
	@Override
	public void toggle() {
		// Passing selection true makes members take the set's new state.
		setChecked( !isChecked() );
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			i.updateFromGroup( this, true );
		}
	}

	/**
	 * Adds a collection of items
	 * 
	 * @param values
	 */
	public void addItems( Collection values ) {
		for( Iterator it = values.iterator(); it.hasNext(); ) {
			Selectable item = (Selectable)it.next();
			addItem( item );
		}
	}

	public void addItem( Selectable item ) {
		// A super set becomes the item's single parent, and a later super set replaces it. Other
		// sets are added to the item's set list.
		if( isSuperSet() )
			item.setParent( this );
		else
			item.addGroup( this );
		
		// Joining a checked set forces the item checked and disabled.
		if( isChecked() ) {
			item.setChecked( true );
			item.setEnabled( false );
		}
		// No duplicate check: an item added twice is listed twice.
		members.add( item );
	}

	/**
	 * Checks if this item is part of the set
	 * @param i item
	 * 
	 * @return true if the item is a member of this set
	 */
	public boolean containsItem( Selectable i ) {
		return members.contains( i );
	}
}
