/*
 * Opens the user's own files as a recents-style context rooted at the root store's root node,
 * using the My Files perspective and view type.
 */
package app.ui;

public class MyFilesPage extends AbstractRecentsContext {

	public MyFilesPage() throws ItemException {
		super(ItemManager.getRootStore().getRootNode(), Perspective.MY_FILES, ViewType.MY_FILES_HOME);
	}

	public MyFilesPageNode newPageNode() {
		return new MyFilesPageNode(Perspective.MY_FILES.getName());
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public ViewSnapshotBase getNodeInfo() {
		return newPageNode();
	}

}
