/*
 * Tree of top-level sections, one CategoryNode per Perspective, kept in a fixed order by
 * getItemIndex: news, my files, friends, groups, cloud box. When the cloud feature is on and
 * restore mode is off, a toolbar above the tree gets one button per section at the same index.
 * refreshToolBar builds or removes that toolbar when the feature changes. The tree also owns three
 * status icons that FileStatusPainter draws and FolderTreeDisposeListener releases.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree with one CategoryNode per Perspective section. When the cloud box feature is on, a toolbar
 * holds one button per section.
 */
public class FolderTree implements TreeSelection {
    private static final Logger log = LoggerFactory.getLogger(FolderTree.class);
    /**
     * Read once at class load; a later change in PlatformInfo does not move the icons.
     */
    private static final boolean isModeZero = ServiceLocator.getService(PlatformInfo.class).getVersion() == 0;
    private static final boolean isModeOne = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
    private static final boolean isDarkTheme = ServiceLocator.getService(PlatformInfo.class).isEnabled();

    /**
     * Worked values: version 0 gives offsets (1, 8); version 1 with isEnabled true gives (0, 8);
     * version 1 otherwise gives (-3, 8); any other version gives (-3, 10).
     */
    final static int iconOffsetX = isModeZero ? 1 : (isModeOne ? (isDarkTheme ? 0 : -3) : -3);
    final static int iconOffsetY = isModeZero ? 8 : (isModeOne ? 8 : 10);

    final Tree treeView;
    /**
     * Maps Perspective to CategoryNode, at most one section per source.
     */
    private final Map sectionNodes = new HashMap();
    private TreeNode2 selectedNode;
    /**
     * Loaded per instance and released by FolderTreeDisposeListener, which sets the fields to
     * null.
     */
    ImageHandle progressIcon = new ImageLoader("filestatus/progress_small.png").load();
    ImageHandle modifiedIcon = new ImageLoader("filestatus/modified_small.png").load();
    ImageHandle upToDateIcon = new ImageLoader("filestatus/uptodate_small.png").load();

    final FolderViewFacade treeContext;
    /**
     * Holds each toolbar icon handle loaded by addToolItem.
     */
    final List statusIcons = new ArrayList();

    private final RemoteUser sessionState;
    private ToolBar toolBar;

    public FolderTree(Composite parent, FolderViewFacade treeContext, RemoteUser sessionState) {
	this.sessionState = sessionState;
	// The toolbar is created before the tree so it comes first among the parent's children, which
	// places it above the tree.
	if (isToolBarEnabled()) {
	    createToolBar(parent);
	}
	treeView = WidgetFactory.createTree(parent, SWT.FULL_SELECTION);
	// Stores this object on the tree widget so code holding the Tree can reach it.
	treeView.setData(this);
	this.treeContext = treeContext;
	treeView.setVisible(true);
	treeView.addDisposeListener(new FolderTreeDisposeListener(this));
	treeView.addListener(SWT.PaintItem, new FileStatusPainter(this));
    }

    public void addSection(Perspective folder) {
	// The index counts only the earlier sections already present, so the tree item and the tool
	// button land in the same position.
	int sectionIndex = getItemIndex(folder);
	sectionNodes.put(folder, new CategoryNode(treeContext, folder.getFolder(), folder, treeView, sectionIndex, sessionState));
	if (isToolBarEnabled()) {
	    addToolItem(folder, sectionIndex);
	}
    }

    public boolean hasSection(Perspective folder) {
	return sectionNodes.containsKey(folder);
    }

    /**
     * Takes the category's section out of the tree; nothing happens when it isn't shown.
     */
    public void remove(Perspective folder) {
	CategoryNode node = (CategoryNode) sectionNodes.remove(folder);
	if (node != null && !node.getTreeItem().isDisposed()) {
	    node.getTreeItem().dispose();
	}
	// Tool buttons are matched by identity with the Perspective stored in their data.
	if (toolBar != null && !toolBar.isDisposed()) {
	    ToolItem[] items = toolBar.getItems();
	    for (int i = 0; i < items.length; i++) {
		if (items[i].getData() == folder) {
		    items[i].dispose();
		}
	    }
	}
    }

    private void addToolItem(Perspective folder, int sectionIndex) {
	if (toolBar == null) {
	    return;
	}
	ImageHandle icon = FileIcons.getPerspectiveIcon(folder).load();
	statusIcons.add(icon);
	// The index must not exceed the current button count; refreshToolBar clamps it for this
	// reason.
	final ToolItem item = new ToolItem(toolBar, SWT.PUSH, sectionIndex);
	item.setImage(icon.getImage());
	item.setToolTipText(folder.getName());
	item.setData(folder);
	item.addSelectionListener(new ExpandTreeItemListener(this, folder));
    }

    private boolean isToolBarEnabled() {
	// Restore mode always hides the toolbar. A NotLoggedInException also counts as disabled.
	if (Flags.restoreMode) {
	    return false;
	}
	try {
	    return Services2.getConfig().getSession().getUser().getFeatures().isCloudEnabled();
	} catch (NotLoggedInException e) {
	    return false;
	}
    }

    public void refreshToolBar() {
	// A toolbar created here comes after the tree, so moveAbove restores its place. Sections are
	// sorted into the fixed order first, so each clamped index appends in sequence.
	if (isToolBarEnabled() && toolBar == null) {
	    createToolBar(getTree().getParent());
	    toolBar.moveAbove(treeView);
	    List list = new ArrayList(sectionNodes.keySet());
	    List sectionOrder = new ArrayList();
	    sectionOrder.add(Perspective.NEWS);
	    sectionOrder.add(Perspective.MY_FILES);
	    sectionOrder.add(Perspective.FRIENDS);
	    sectionOrder.add(Perspective.GROUPS);
	    sectionOrder.add(Perspective.CLOUDBOX);
	    Collections.sort(list, new ItemOrderComparator2(this, sectionOrder));
	    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
		Perspective folder = (Perspective) iterator.next();
		addToolItem(folder, Math.min(getItemIndex(folder), toolBar.getItemCount()));
	    }
	    toolBar.getParent().layout();
	    return;
	}
	// Disables by disposing the toolbar and relaying out the parent so the tree takes its space.
	if (!isToolBarEnabled() && toolBar != null) {
	    toolBar.dispose();
	    toolBar = null;
	    this.treeView.getParent().layout();
	}
    }

    final TreeItem findItem(Perspective source) {
	TreeItem[] items;
	// Searches only the top-level items, that is, the section nodes.
	for (int length = (items = this.treeView.getItems()).length, i = 0; i < length; i++) {
	    TreeItem item = items[i];
	    Object data = item.getData();
	    if ((data instanceof TreeNode2) && ((TreeNode2) data).getCategory() == source) {
		return item;
	    }
	}

	return null;
    }

    private void createToolBar(Composite parent) {
	toolBar = new ToolBar(parent, SWT.NONE);
	if (ServiceLocator.getService(PlatformInfo.class).isEnabled()) {
	    toolBar.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}
	GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
	toolBar.setLayoutData(layoutData);
	toolBar.addDisposeListener(new DisposeAllListener(this));
    }

    /**
     * Example: with NEWS and FRIENDS present, GROUPS gets index 2, and CLOUDBOX with only MY_FILES
     * present gets 1. Any other perspective goes after all current sections.
     */
    private int getItemIndex(Perspective folder) {
	switch (folder) {
	case NEWS:
	    return 0;
	case MY_FILES:
	    return sectionNodes.containsKey(Perspective.NEWS) ? 1 : 0;
	case FRIENDS:
	    int folderIndex = 0;
	    for (Perspective baseOrder : new Perspective[] { Perspective.NEWS, Perspective.MY_FILES })
	    {
		if (sectionNodes.containsKey(baseOrder)) {
		    folderIndex = folderIndex + 1;
		}
	    }
	    return folderIndex;
	case GROUPS:
	    folderIndex = 0;
	    for (Perspective baseOrder : new Perspective[] { Perspective.NEWS, Perspective.MY_FILES, Perspective.FRIENDS }) {
		if (sectionNodes.containsKey(baseOrder)) {
		    folderIndex = folderIndex + 1;
		}
	    }
	    return folderIndex;
	case CLOUDBOX:
	    folderIndex = 0;
	    for (Perspective baseOrder : new Perspective[] { Perspective.NEWS, Perspective.MY_FILES, Perspective.FRIENDS, Perspective.GROUPS }) {
		if (sectionNodes.containsKey(baseOrder)) {
		    folderIndex = folderIndex + 1;
		}
	    }
	    return folderIndex;
	}
	return sectionNodes.size();
    }

    public void enableDrag() {
	new TreeDragSource(this.treeView);
    }

    public void enableDrop() {
	// If drop support cannot be set up, the error is logged and shown, and the tree stays usable
	// without drop.
	try {
	    new TreeDropTarget(this.treeView);
	} catch (SWTError e) {
	    log.error("enableDrop", e);
	    new ErrorMessageDialog(treeView.getShell(), new ErrorEvent(Messages2.getString("Error.FoldersTree.DragDrop"))).open();
	}
    }

    public Tree getTree() {
	return treeView;
    }

    /**
     * A null path selects the section node itself. A missing section is added and the call repeats
     * once, now taking the first branch.
     */
    public boolean selectSection(Stack itemPath, Perspective section) throws ItemException {
	CategoryNode sectionNode = (CategoryNode) sectionNodes.get(section);
	if (sectionNode != null) {
	    TreeNode2 itemNode;
	    if (itemPath != null) {
		itemNode = sectionNode.findByPath(itemPath);
	    } else {
		itemNode = sectionNode;
	    }
	    setSelectedNode(itemNode);
	    treeView.showSelection();
	    return true;
	}
	if (!hasSection(section)) {
	    addSection(section);
	    if (selectSection(itemPath, section)) {
		return true;
	    }
	}
	treeView.setSelection(new TreeItem[0]);
	return false;
    }

    public void refreshNodes() {
	Iterator iterator = sectionNodes.values().iterator();
	while (iterator.hasNext()) {
	    CategoryNode node = (CategoryNode) iterator.next();
	    node.refreshTree();
	}
    }

    /**
     * Skips setSelection when the single selected item already holds this node.
     */
    public void setSelectedNode(TreeNode2 node) {
	selectedNode = node;
	if (treeView.getSelectionCount() != 1 || !node.equals(treeView.getSelection()[0].getData())) {
	    treeView.setSelection(node.getTreeItem());
	}
    }

    public TreeNode2 getSelectedNode() {
	return selectedNode;
    }
}
