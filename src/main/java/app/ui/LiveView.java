/*
 * Wraps a Folder2 as a browsable view that adds itself to the folder's listeners when constructed
 * and removes itself in dispose. GENERAL and SHARING_STATUS events from the folder are turned into
 * notifyDone(true), which signals the UI to refresh. getRootItem rebuilds a view from the folder's
 * access info, picking a page or a new LiveView from the ViewType that the folder reports.
 * getNodeInfo stores the title, folder, key, kind and perspective in a ViewSnapshot, from which a
 * LiveView can be rebuilt later.
 */
package app.ui;

/**
 * View on a live, asynchronous data source.
 * Self-registers as a {@link ResultCallback3} and notifies the listener when the
 * folder changes.
 */
public class LiveView extends FolderSource implements ResultCallback3 {

	protected Folder2 source;
	
	protected ElementKey folderRef;

	private Perspective section;
	private ViewType viewType;
	
	public LiveView(Folder2 source, String name) {
		super(name);
		this.source =source;
		this.folderRef = source.getKey();
		this.source.getListeners().addListener(this);
	}

	public LiveView(Folder2 source, ViewType viewType, Perspective section) {
		super(source);
		assert viewType != null;
		this.source = source;
		// The name-only constructor stores the folder's own key, but this one stores the owner
		// key. That key becomes the cacheRef of snapshots and the scope of child searches.
		this.folderRef = source.getOwnerKey();
		this.section = section;
		this.viewType = viewType;
		this.source.getListeners().addListener(this);
	}

	@Override
	public synchronized ContainerProvider getSource() {
		return source;
	}

	@Override
	public Folder2 getShortcutTarget() {
		return source;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	/** Client-side reconstruct of the view.
	 * @return the "home page" of the live view
	 * @throws AccessDeniedException for querying the content store
	 */
	@Override
	public FolderSource getRootItem() throws AccessDeniedException, ItemException, InterruptedException {
		Folder2 folder = getShortcutTarget().getAccessInfo();
		Perspective fileSource = getFileSource();
		// A missing folder, or a UserRoot, falls back to the superclass root.
		if (folder instanceof UserRoot || folder == null)
			return super.getRootItem();
		ViewType viewType = folder.createView(fileSource);
		// MY_FILES_FOLDER and CLOUDBOX_HOME fall through to a new LiveView when their flag checks
		// fail. FRIENDS_FOLDER runs into GROUPS_FOLDER's break, so both of them also end in a
		// LiveView.
		switch (viewType) {
		case MY_FILES_HOME:
			return new MyFilesPage();
		case MY_FILES_FOLDER:
			if (Flags.cloudBoxEnabled && folder instanceof RemovableSyncFolder)
				return new CloudBoxContext();
			break;
		case FRIENDS_FOLDER: ;
		case GROUPS_FOLDER: break;
		case GROUPS_GROUP: return new ContentView((GroupFolder)folder, viewType, fileSource);
		case FRIENDS_USER: return new NameSortedContext((RemoteUser)folder, viewType, fileSource);
		case CLOUDBOX_HOME: 
			if (Flags.cloudBoxEnabled || folder instanceof UserRoot)			
				return new CloudBoxContext();
			break;
		default: throw (new StoreException2());
		}
		return new LiveView(getShortcutTarget().getAccessInfo(), viewType, fileSource);		
	}
	
	@Override
	public String getUrl() throws ItemException {
		return this.source.getLink(true, false);
	}

	/**
	 * Client-side reconstruct original view.
	 */
	@Override
	public ViewSnapshotBase getNodeInfo() {
		return new ViewSnapshot(getTitle(), source, folderRef, getKind(), getFileSource());
	}

	@Override
	protected void dispose() {
		source.getListeners().removeListener(this);
	}

	@Override
	public Perspective getFileSource() {
		return this.section;
	}

	@Override
	public ViewType getKind() {
		return this.viewType;
	}

	@Override
	public void onResult(SyncElement source, EventType eventType, Object details) {
		// propagate the update to the UI
		if (getListener()!=null)
			if (eventType == EventType.GENERAL || eventType == EventType.SHARING_STATUS)
				notifyDone(true);
	}
	
	@Override
	public boolean isTopLevel() {
		// True only for cloud-source perspectives whose folder is not a GroupItemsFolder.
		if (getFileSource().isCloudSource() && !(source instanceof GroupItemsFolder))
			return true;
		return false;
	}
	
	@Override
	public FolderSource getChild(String name, byte purposeFlags) throws AccessDeniedException {
		return new LocalSearchContext(name, getFileSource(), purposeFlags, folderRef);
	}
}
