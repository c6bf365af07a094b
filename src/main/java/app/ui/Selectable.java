/*
 * Table row that can be checked and enabled, with per-column labels and an image; setParent,
 * addGroup, updateFromGroup and toggle tie items to their groups' check state.
 */
package app.ui;

public interface Selectable extends ImageProvider {
	public boolean isChecked();

	public void setChecked( boolean value );

	public boolean isEnabled();

	public void setEnabled( boolean value );

	public String getLabel( int column );

	public void validate();

	public int getKind();
	
	/**
	 * Sets the parent of this item
	 * 
	 * @param group
	 */
	public void setParent( SelectableGroup group );

	public void addGroup( SelectableGroup parent );

	public void updateFromGroup( SelectableGroup g, boolean selection );

	public void toggle();

}
