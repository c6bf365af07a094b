package app.ui;

/**
 * Wraps the item before calling the super constructor
 */
public class ContentEventView extends ViewItem {

	public ContentEventView(ItemModel context, AbstractItemNode entry,
			TreeNode parent) {
		super(context, new WrappedItem(entry), parent);
	}

	/**
	 * Listens to item events and forwards the change event up the chain,
	 * except for preview changes.
	 */
	public void onResult(SyncElement source, EventType changeType, Object detail) {
		switch (changeType) {
		// Preview changes are dropped. Thumbnail and general changes refresh and then fall
		// through, so they are also forwarded. Every other type is only forwarded.
		case PREVIEW_CHANGED:
			break;
		case THUMBNAIL_CHANGED:
		case GENERAL:
			markStale();
		default:
			((ItemModel)getFacade()).onEvent(this, changeType);
		}		
	}

    @Override
    protected CellValue createContents() throws ItemException {
		return FileIcons.getThumbnail(getEntity(), false);
    }

    @Override
    protected BarItem[] createRows() {
    	return new BarItem[0];
    }
}
