package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One folder shown in a folder tree, as a view item of that folder: the tree item holds the node
 * as its data, drags carry the node and drops land on it. The item shows the folder's name and
 * icon, and follows changes of the folder. The child folders are listed when the node is first
 * expanded; until then a placeholder item shows the expander.
 */
public class TreeNode2 extends ViewItem {

	private static final Logger log = LoggerFactory.getLogger(TreeNode2.class);

	private final TreeNode2 parent;

	private final AbstractItemNode node;

	private final Perspective category;

	private final TreeItem treeItem;

	private boolean loaded;

	/**
	 * A top-level node: a category's folder at the given position in the tree.
	 *
	 * @param model the view the tree belongs to; it hears of the folder's changes
	 */
	protected TreeNode2(ItemModel model, Tree tree, int index, AbstractItemNode node, Perspective category) {
		super(model, new WrappedItem(node), null);
		this.parent = null;
		this.node = node;
		this.category = category;
		this.treeItem = new TreeItem(tree, SWT.NONE, Math.min(index, tree.getItemCount()));
		init();
	}

	protected TreeNode2(TreeNode2 parent, AbstractItemNode node) {
		super((ItemModel) parent.getFacade(), new WrappedItem(node), null);
		this.parent = parent;
		this.node = node;
		this.category = parent.category;
		this.treeItem = new TreeItem(parent.treeItem, SWT.NONE);
		init();
	}

	private void init() {
		treeItem.setData(this);
		// The icon is held while the item lives.
		retain();
		treeItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				release();
			}
		});
		showLabel();
		if (node instanceof Folder2) {
			new TreeItem(treeItem, SWT.NONE);
		}
	}

	/**
	 * The text of the item: the folder's name.
	 */
	protected String getLabel() {
		return node.getNameText();
	}

	/**
	 * Puts the current text and icon on the item. Display thread only.
	 */
	private void showLabel() {
		treeItem.setText(getLabel());
		ImageHandle icon = getContents();
		treeItem.setImage(icon == null ? null : icon.getImage());
	}

	/**
	 * The item's icon: the folder's.
	 */
	@Override
	protected CellValue createContents() throws ItemException {
		return FileIcons.getDefaultIcon(getEntity(), false);
	}

	/**
	 * A tree item has no action rows.
	 */
	@Override
	protected BarItem[] createRows() {
		return new BarItem[0];
	}

	/**
	 * A change of the folder's name or icon is shown on the item (on the display thread); every
	 * change is passed on to the view.
	 */
	public void onResult(SyncElement source, EventType type, Object detail) {
		switch (type) {
		case GENERAL:
		case THUMBNAIL_CHANGED:
			markStale();
			// Null while the node is still being made.
			if (treeItem != null) {
				ServiceLocator.runAsyncIfAlive(treeItem, new Runnable() {
					public void run() {
						showLabel();
					}
				});
			}
			break;
		default:
			break;
		}
		((ItemModel) getFacade()).onEvent(this, type);
	}

	/**
	 * The folder this node shows.
	 *
	 * @throws ItemException when it cannot be read
	 */
	public AbstractItemNode getNode() throws ItemException {
		return getEntity();
	}

	/**
	 * The folder this node shows, as dialogs that take the chosen folder want it.
	 *
	 * @throws ItemException when the node is not a folder
	 */
	public Folder2 getFolder() throws ItemException {
		AbstractItemNode entity = getEntity();
		if (!(entity instanceof Folder2)) {
			throw new ItemException("Not a folder: " + entity);
		}
		return (Folder2) entity;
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
	 * is expanded now. The text and icon are read again.
	 */
	public void refreshTree() {
		boolean expanded = treeItem.getExpanded();
		for (TreeItem item : treeItem.getItems()) {
			item.dispose();
		}
		loaded = false;
		markStale();
		showLabel();
		if (node instanceof Folder2) {
			new TreeItem(treeItem, SWT.NONE);
		}
		// SWT opens again an item that was opened without children once it gets one, the placeholder
		if (expanded || treeItem.getExpanded()) {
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
		return category == other.category && node.getKey().equals(other.node.getKey());
	}

	@Override
	public int hashCode() {
		return node.getKey().hashCode() * 31 + (category == null ? 0 : category.hashCode());
	}
}
