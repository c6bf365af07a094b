/*
 * Saved form of a ContentView holding kind, title, folder key and perspective; createView looks
 * the folder up again by key and builds a fresh view on every getItem call.
 */
package app.ui;

class ContentViewState extends ViewSnapshotBase {
	private final ViewType owner;
	private final ElementKey source;
	private final Perspective settings;

	protected ContentViewState(ViewType kind, String title, ElementKey key, Perspective source) {
		super(title);
		this.owner = kind;
		this.source = key;
		this.settings = source;
	}

	public ContentView createView() {
		GroupFolder ref = (GroupFolder) ItemManager.getInstance().getItemRefForParent(source, source);
		return new ContentView(ref, owner, settings);
	}

	@Override
	public Perspective getFileSource() {
		return settings;
	}

	@Override
	public FolderSource getItem() {
		return createView();
	}
}
