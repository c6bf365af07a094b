/*
 * Keeps the keys, view type and perspective of a live view so that getItem can rebuild an
 * equivalent LiveView later.
 */
package app.ui;

class ViewSnapshot extends ViewSnapshotBase {

	protected ElementKey sourceRef, cacheRef;
	protected ViewType viewType;
	private final Perspective section;

	protected ViewSnapshot(String name, IdentifiedProvider source, ElementKey cacheRef, ViewType viewType, Perspective section) {
		super(name);
		assert cacheRef != null;
		assert viewType != null;
		this.cacheRef = cacheRef;
		this.sourceRef = source.getObjectId();
		this.viewType = viewType;
		this.section = section;
	}

	@Override
	public FolderSource getItem() {	
		// A null source key resolves to the root store. Otherwise the folder is looked up using
		// cacheRef as the parent and sourceRef as the item.
		Folder2 folder = sourceRef == null ? 
				ItemManager.getRootStore() : 
					(Folder2)ItemManager.getInstance().getItemRefForParent(
						cacheRef, sourceRef);
		return new LiveView(folder,	viewType, section);
	}

	
	protected ViewType getViewType() {
		return viewType;
	}

	@Override
	public Perspective getFileSource() {
		return section;
	}
	
}
