package app.ui;

/**
 * My Files home, rooted at the root store's root node. It cannot be refreshed.
 */
public class MyFilesPage extends AbstractRecentsContext {

	public MyFilesPage() {
		super(ItemManager.getRootStore().getRootNode(), FileSource.MY_FILES, ViewType.MY_FILES_HOME);
	}

	public MyFilesPageNode newPageNode() {
		return new MyFilesPageNode(FileSource.MY_FILES.getName());
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public ItemLocation getNodeInfo() {
		return newPageNode();
	}

}
