package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A group for access items
 */
public class AccessSetItem extends AccessItem implements SelectableGroup {
	/** Containing items */
	private final List members;
	
	/** True for the friends set, false for the groups set */
	private final boolean isFriends;

	public AccessSetItem(ContactSelectionPage g, boolean check, boolean isFriends) {
		// Passes no entry. getLabel, createImageDescriptor and validate are overridden so that
		// entry is not read.
		super(g, null, check);
		members = new ArrayList();
		this.isFriends = isFriends;
	}

	@Override
	public String getLabel(int column) {
		if( isFriends )
			return Messages2.getString("ContactSetAccessCandidate.0"); //$NON-NLS-1$
		else
			return Messages2.getString("ContactSetAccessCandidate.allfuturegroups"); //$NON-NLS-1$
	}

	protected ImageLoader createImageDescriptorForAccess() {
		if( isFriends )
			return new ImageLoader("perspective/myfriends_small.png"); //$NON-NLS-1$
		else
			return new ImageLoader("perspective/mygroups_small.png"); //$NON-NLS-1$
	}

	@Override
	public void validate() {
		// The set has no entry of its own; when checked, it validates each member.
		if(isChecked()) {
			for( Iterator it = members.iterator(); it.hasNext(); ) {
				Selectable sel = (Selectable)it.next();
				sel.validate();
			}
		}
	}
	
	/**
	 * @return the kind of this item
	 */
	@Override
	public int getKind() {
		// Reports SET although isSuperSet returns true.
		return ItemKind.SET.getValue();
	}

	public boolean isSuperSet() {
		return true;
	}

	public void updateItems() {
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			i.updateFromGroup( this, false );
		}
	}

	/**
	 * Toggles the checked state and runs a selection update on all items
	 */
	@Override
	public void toggle() {
		setChecked( !isChecked() );
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			i.updateFromGroup( this, true );
		}
	}

	public void refreshChecked() {
		boolean selection = true;
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			selection = selection && i.isChecked();
		}
		setChecked( selection );
		for( Iterator it = members.iterator(); it.hasNext(); ) {
			Selectable i = (Selectable)it.next();
			// Members stay disabled while every one of them is checked.
			i.setEnabled( !selection );
		}
	}

	public void addItems( Collection values ) {
		for( Iterator it = values.iterator(); it.hasNext(); ) {
			Selectable item = (Selectable)it.next();
			addItem( item );
		}
	}

	public void addItem( Selectable item ) {
		// Unlike GroupSetItem, it sets neither parent nor set list. Members therefore do not
		// update this set when toggled.
		if( isChecked() ) {
			item.setChecked( true );
			item.setEnabled( false );
		}
		members.add( item );
	}

	/**
	 * Checks if this item is part of the set
	 * 
	 * @param i
	 * @return true if the item is a member of this set
	 */
	public boolean containsItem( Selectable i ) {
		return members.contains( i );
	}
	
	/**
	 * Creates an icon
	 * 
	 * @return the icon
	 */
	@Override
	protected CellValue createImageDescriptor() {
		return createImageDescriptorForAccess();
	}
}
