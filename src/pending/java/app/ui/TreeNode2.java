package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One folder shown in a folder tree; the tree item holds the node as its data. The child folders
 * are listed when the node is first expanded; until then a placeholder item shows the expander.
 */
public class TreeNode2 {

	private static final Logger log = LoggerFactory.getLogger(TreeNode2.class);

	private final TreeNode2 parent;

	private final AbstractItemNode node;

	private final Perspective category;

	private final TreeItem treeItem;

	private boolean loaded;

	/**
	 * A top-level node: a category's folder at the given position in the tree.
	 */
	protected TreeNode2(Tree tree, int index, AbstractItemNode node, Perspective category) {
		this.parent = null;
		this.node = node;
		this.category = category;
		this.treeItem = new TreeItem(tree, SWT.NONE, Math.min(index, tree.getItemCount()));
		init();
	}

	protected TreeNode2(TreeNode2 parent, AbstractItemNode node) {
		this.parent = parent;
		this.node = node;
		this.category = parent.category;
		this.treeItem = new TreeItem(parent.treeItem, SWT.NONE);
		init();
	}

	private void init() {
		treeItem.setData(this);
		treeItem.setText(getLabel());
		if (node instanceof Folder2) {
			new TreeItem(treeItem, SWT.NONE);
		}
	}

	/**
	 * The text of the item: the folder's name.
	 */
	protected String getLabel() {
		return node == null ? "" : node.getNameText();
	}

	public AbstractItemNode getNode() {
		return node;
	}

	/**
	 * The folder this node shows, as dialogs that take the chosen folder want it.
	 *
	 * @throws ItemException when the node is not a folder
	 */
	public Folder2 getModel() throws ItemException {
		if (!(node instanceof Folder2)) {
			throw new ItemException("Not a folder: " + node);
		}
		return (Folder2) node;
	}

	public Perspective getCategory() {
		return category;
	}

	public TreeItem getTreeItem() {
		return treeItem;
	}

	public TreeNode2 getParent() {
		return parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Lists the child folders as items, once.
	 */
	public void ensureLoaded() {
		if (loaded || !(node instanceof Folder2)) {
			return;
		}
		loaded = true;
		for (TreeItem item : treeItem.getItems()) {
			if (item.getData() == null) {
				item.dispose();
			}
		}
		try {
			List children = ((Folder2) node).listVisible(false);
			for (Iterator i = children.iterator(); i.hasNext();) {
				Object child = i.next();
				if (child instanceof Folder2) {
					new TreeNode2(this, (AbstractItemNode) child);
				}
			}
		} catch (ItemException e) {
			log.warn("Could not list the folders of " + node, e);
			loaded = false;
		}
	}

	/**
	 * Drops the listed children; they are listed again on the next expansion, at once if the item
	 * is expanded now.
	 */
	public void refreshTree() {
		boolean expanded = treeItem.getExpanded();
		for (TreeItem item : treeItem.getItems()) {
			item.dispose();
		}
		loaded = false;
		treeItem.setText(getLabel());
		if (node instanceof Folder2) {
			new TreeItem(treeItem, SWT.NONE);
		}
		if (expanded) {
			ensureLoaded();
			treeItem.setExpanded(true);
		}
	}

	public void toggleExpanded() {
		ensureLoaded();
		treeItem.setExpanded(!treeItem.getExpanded());
	}

	/**
	 * The listed child that shows the given folder, or null.
	 */
	public TreeNode2 findChild(AbstractItemNode folder) {
		ensureLoaded();
		for (TreeItem item : treeItem.getItems()) {
			Object data = item.getData();
			if (data instanceof TreeNode2 && ((TreeNode2) data).node.getKey().equals(folder.getKey())) {
				return (TreeNode2) data;
			}
		}
		return null;
	}

	/**
	 * Nodes are equal when they show the same folder in the same category.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TreeNode2)) {
			return false;
		}
		TreeNode2 other = (TreeNode2) o;
		return category == other.category && (node == null ? other.node == null
				: other.node != null && node.getKey().equals(other.node.getKey()));
	}

	@Override
	public int hashCode() {
		return (node == null ? 0 : node.getKey().hashCode()) * 31 + (category == null ? 0 : category.hashCode());
	}
}
