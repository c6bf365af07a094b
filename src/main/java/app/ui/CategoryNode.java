package app.ui;

import java.util.Stack;

import org.eclipse.swt.widgets.Tree;

/**
 * The top item of one category (perspective) in a folder tree: the category's root folder.
 */
public class CategoryNode extends TreeNode2 {

	private final Object view;

	private final RemoteUser user;

	/**
	 * @param view the view that shows the tree
	 * @param folder the category's root folder
	 * @param index the position among the categories
	 * @param user the signed-in user, null if it cannot be read
	 */
	public CategoryNode(ItemModel view, AbstractItemNode folder, Perspective category, Tree tree, int index, RemoteUser user) {
		super(view, tree, index, folder, category);
		this.view = view;
		this.user = user;
	}

	@Override
	protected String getLabel() {
		return getCategory() == null ? super.getLabel() : getCategory().getName();
	}

	/**
	 * The category's icon.
	 */
	@Override
	protected CellValue createContents() throws ItemException {
		return getCategory() == null ? super.createContents() : FileIcons.getPerspectiveIcon(getCategory());
	}

	public Object getView() {
		return view;
	}

	public RemoteUser getUser() {
		return user;
	}

	/**
	 * The node of the folder at the end of the path, walking down from this category. The path
	 * is a stack of folders with the topmost folder on top; this category's own folder may be on
	 * top. The path is not changed. Where a folder is not found, the deepest node found is
	 * returned.
	 */
	public TreeNode2 findByPath(Stack path) throws ItemException {
		TreeNode2 current = this;
		for (int i = path.size() - 1; i >= 0; i--) {
			AbstractItemNode folder = (AbstractItemNode) path.get(i);
			if (current == this && getNode() != null && getNode().getKey().equals(folder.getKey())) {
				continue;
			}
			TreeNode2 child = current.findChild(folder);
			if (child == null) {
				break;
			}
			current = child;
		}
		return current;
	}
}
