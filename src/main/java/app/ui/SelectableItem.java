package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A dialog item optionally supporting selection
 */
public abstract class SelectableItem implements Selectable {
	/** the parent group */
	private SelectableGroup parent;
	
	/** the list of groups this item is part of */
	private final List children;
	
	/** User input and group consensus */
	private boolean checked;
	
	/** True iff this item may be checked by the user */
	private boolean enabled;
	
	/** the cached image */
	private ImageHandle image;

	/**
	 * Create a new SelectableItem.
	 * 
	 * @param checked
	 * @param enabled
	 */
	public SelectableItem( boolean checked, boolean enabled ) {
		this.checked = checked;
		this.enabled = enabled;
		children = new ArrayList();
	}

	/** @return true iff this item is checked */
	public boolean isChecked() {
		return checked;
	}

	/** Update check state with a new value */
	public void setChecked( boolean value ) {
		this.checked = value;
	}

	/** @return true iff this item is enabled */
	public boolean isEnabled() {
		return enabled;
	}

	/** Update enabled state */
	public void setEnabled( boolean value ) {
		this.enabled = value;
	}
	
	/** @return this item's kind */
	public int getKind() {
		return ItemKind.ITEM.getValue();
	}
	
	/**
	 * Sets the parent of this item
	 * 
	 * @param group
	 */
	public void setParent( SelectableGroup group ) {
		this.parent = group;
	}
	
	/** Adds a group to this one. */
	public void addGroup( SelectableGroup parent ) {
		// An item may belong to many sets but has only one parent super set.
		children.add( parent );
	}
	
	/**
	 * Updates this item with data from the group
	 * 
	 * @param group
	 * @param selection 
	 */
	public void updateFromGroup( SelectableGroup group, boolean selection ) {
		// When the group is unchecked, the item stays disabled while any other set or its parent
		// is still checked. Example: with sets A and B checked, unchecking A leaves the item
		// disabled because of B.
		if( !group.isChecked() ) {
			boolean all = false;
			Iterator it = children.iterator();
			while(it.hasNext()) {
				SelectableGroup i = (SelectableGroup)it.next();
				all = all || i.isChecked();
			}
			if(parent != null)
				all = all || parent.isChecked();
			
			// Only a selection update overwrites the checked state; otherwise only enabled
			// changes.
			if( selection )
				this.checked = all;
			
			this.enabled = !all;
		}
		else {
			if (selection)
				checked = true;
			
			this.enabled = false;
		}
	}
	
	/**
	 * Toggles the checked state and runs a selection update on the parent set
	 */
	public void toggle() {
		// Unchecking a member of a checked parent makes refreshChecked uncheck the parent. Every
		// checked set holding this item is unchecked, and its members are updated.
		checked = !checked;
		if( parent != null && parent.isChecked() )
			parent.refreshChecked();
		for( Iterator it = children.iterator(); it.hasNext(); ) {
			SelectableGroup c = (SelectableGroup)it.next();
			if( c.containsItem( this ) && c.isChecked() ) {
				c.setChecked( false );
				c.updateItems();
			}
		}
	}
	
	/**
	 * Creates an icon
	 * 
	 * @return the icon
	 */
	protected abstract CellValue createImageDescriptor();

	public Image getImage() {
		// The cached handle is replaced on every call; dispose releases it.
		image = ImageHandle.update( image, createImageDescriptor() );
		return image == null ? null : image.getImage();
	}

	public void dispose() {
		// Nulling the handle makes a second dispose a no-op.
		if( image != null ) {
			image.dispose();
			image = null;
		}
	}
}
