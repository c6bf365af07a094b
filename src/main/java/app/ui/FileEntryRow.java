package app.ui;

public class FileEntryRow extends ViewItem {

	/**
	 * Creates a new FileEntryRow object.
	 * 
	 * @param parent parent view
	 * @param content information object
	 * @param group owner group
	 */
	public FileEntryRow(ItemModel parent, Item content, TreeNode group) {
		super(parent, content, group);
	}

	/**
	 * Events are ignored unless the row is in use. Transfer state and progress only fire progress;
	 * any other type refreshes the row and reports it, but only when a model is attached.
	 */
	public void onResult(SyncElement event, EventType type, Object newValue) {
		if (isInUse()) {
			switch(type) {
			case MESSAGE:
				// MESSAGE events must carry a String value.
				getActions().showMessageDefault((String)newValue);
				break;
			case TRANSFER_STATE:
			case TRANSFER_PROGRESS:
				getActions().fireTransferProgress();
				break;		
			default:
				ItemModel facade = (ItemModel) getFacade();
				if (facade != null) {
					markStale();
					facade.onEvent(this, type);
				}
			}
		}
	}

	@Override
	protected CellValue createContents() throws ItemException {
		AbstractItemNode node = getEntity();
		// Location-info nodes get the default icon; all others get a thumbnail.
		if (node instanceof RemoteFolder) {
			return FileIcons.getDefaultIcon(node, false);
		} else {
			return FileIcons.getThumbnail(node,  false);
		}
	}

	@Override
	protected BarItem[] createRows() {
		return new BarItem[0];
	}
}
