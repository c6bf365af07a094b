package app.ui;

import java.util.Collection;

public interface SelectableGroup extends Selectable {
	/**
	 * A super set becomes its items' parent in GroupSetItem.addItem; other sets are recorded per
	 * item.
	 */
	public boolean isSuperSet();

	/**
	 * Updates items contained within this set
	 */
	public void updateItems();

	/**
	 * Checks if the checked state shall be the logical AND result
	 * of the item states
	 */
	public void refreshChecked();

	public void addItem( Selectable item );

	/**
	 * Adds a collection of items
	 * 
	 * @param values
	 */
	public void addItems( Collection values );
	
	/**
	 * Checks if this item is part of the set
	 * 
	 * @param i
	 * @return true if the item is a member of this set
	 */
	public boolean containsItem( Selectable i );
}
