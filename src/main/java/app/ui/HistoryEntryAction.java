/*
 * Represents one entry of the navigation history menu, bound to a view snapshot. state selects the
 * direction: 0 navigates back to the snapshot, 1 navigates forward to it, and any other value does
 * nothing. A checked entry marks the current location, and running it does nothing.
 */
package app.ui;

public class HistoryEntryAction extends Action2 {

	
    private ViewSnapshotBase item;
    private boolean checked;
    /**
     * Left at 0 when bindItem is used, which would mean back navigation, but the history menu
     * checks the entry it binds this way.
     */
    private int state;
    
	
	public HistoryEntryAction bindItem(final MainFacade facade, final ViewState parent, final ViewSnapshotBase item) {
        super.initFacadeOnly(facade, parent);
        this.item = item;
        return this;
    }
	
	public HistoryEntryAction bindItemWithState(final MainFacade facade, final ViewState parent, final ViewSnapshotBase item, final int state) {
        super.initFacadeOnly(facade, parent);
        this.item = item;
        this.state = state;
        return this;
    }

	
	@Override
	public String getName() {
		// Ampersands are escaped so that a snapshot name containing them is not read as a menu
		// mnemonic.
		return Formatter.escapeAmpersand(item.getName());
	}
	
	@Override
	protected String formatAccelerator(final String accelDraft) {
		// History entries show no keyboard shortcut.
		return "";
	}

	@Override
	protected boolean checkEnabled() {
		return true;
	}

	@Override
	protected void doAction(final Selection selected, final int selFlags) {
		// Only unchecked entries navigate, so choosing the current location is a no-op.
		if(!isToggleable())
			switch (state) {
			case 0:
				getMainFacade().getSessionFacade().navigateBackTo(item);
				break;
			case 1:
				getMainFacade().getSessionFacade().navigateForwardTo(item);
				break;
			default:
				break;
			}
	}

	@Override
	public boolean isToggleable() {
		return checked;
	}
	
	public void setChecked(final boolean checked) {
		this.checked = checked;
	}
}
