/*
 * Shows a folder tree with one top-level CategoryNode for each Perspective that the
 * FolderTreeContext lists, and reports the chosen node back to the context. buildContent builds
 * the tree, fills nodeMap keyed by Perspective, and restores the context's stored selection. Tree
 * listeners handle expansion and selection, and setSelectedNode passes each choice on. onChanged
 * defers the message through RefreshTask8 while a refresh is pending. It then updates the
 * create-folder button that CreateFolderPanel stores on this dialog.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Shows each Perspective of the context as a top-level category node and passes the selected node
 * on to the context.
 */
public class FolderTreeDialog extends AbstractDialog implements TreeSelector {
    /**
     * Created and assigned by CreateFolderPanel.createHelpArea. updateCreateButton expects it to
     * be set.
     */
    Button createFolderButton;

    private Tree groupTree;
    /**
     * The last node passed to setSelectedNode. It stays null until a node is chosen or restored.
     */
    TreeNode2 selectedGroup;
    /**
     * Maps each Perspective from getSources to its CategoryNode. restoreSelection looks up the
     * context's selected source here.
     */
    private Map nodeMap;

    public FolderTreeDialog(Shell shell, FolderTreeContext contentProvider) {
        super(shell, contentProvider);
        // groupTree is assigned only in buildContent, so this line needs the super constructor to
        // have built the body already.
        groupTree.setFocus();
    }

    protected Shell createShell(Shell shellteCulturesParent, FolderTreeContext contentProvider, int style) {
        Shell shell = super.createShell(shellteCulturesParent, contentProvider, style);
        shell.setMinimumSize(400, 280);
        return shell;
    }

    @Override
    public ButtonPanel createButtonPanel(Shell shell, FooterPane footerArea) {
        OptionalCheckPanel panel = new CreateFolderPanel(this, shell, footerArea);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        return panel;
    }

    protected void buildContent(Composite parent, FolderTreeContext contentProvider) {
        ((GridData) parent.getLayoutData()).heightHint = 280;
        ((GridData) parent.getLayoutData()).widthHint = 400;
        parent.setLayout(new GridLayout(2, false));

        Label title = WidgetFactory.createLabel(parent, SWT.WRAP);
        GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1);
        layoutData.verticalIndent = 5;
        title.setLayoutData(layoutData);
        title.setText(WidgetFactory.escapeMnemonics(getContext().getTitle()));

        groupTree = WidgetFactory.createTree(parent, SWT.BORDER);
        groupTree.setData(this);

        // If the current root cannot be read, root stays null and each CategoryNode receives null.
        RemoteUser root = null;
        try {
            root = ItemManager.getCurrentRoot();
        } catch (ItemException e) {
            // ignore
        }

        nodeMap = new HashMap();
        // i gives each CategoryNode its position, 0, 1, 2 and so on, in the order getSources
        // returns them.
        int i = 0;
        for (Perspective source : (List<Perspective>) contentProvider.getSources()) {
            nodeMap.put(source, new CategoryNode(contentProvider, source.getFolder(), source, groupTree, i++, root));
        }
        GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        treeLayoutData.verticalIndent = 10;
        groupTree.setLayoutData(treeLayoutData);
        groupTree.addTreeListener(new GroupTreeExpandListener(this));
        groupTree.addSelectionListener(new TreeSelectionHandler(this));

        /**
         * adjust the current selection of the group tree to represent the
         * stored group selection, if any.
         */
        restoreSelection();
    }

    /**
     * Needs a non-null node. If getNode fails, folder stays null, and the context gets the
     * category with a null folder.
     */
    public void setSelectedNode(TreeNode2 node) {
        selectedGroup = node;
        AbstractItemNode folder = null;
        try {
            folder = selectedGroup.getNode();
        } catch (ItemException e) {
            // ignore
        }
        getContext().select(selectedGroup.getCategory(), folder);
    }

    final void restoreSelection() {
        // Null when the selected source has no entry in nodeMap, which ends the restore below.
        CategoryNode category = (CategoryNode) nodeMap.get(getContext().getSelectedSource());

        Stack path = getContext().getPathStack();

        /**
         * restores the selection of the tree, if and only if there _is_ a
         * stored selection and the source and path are still available.
         */
        Folder2 sFolder = (Folder2) path.pop();
        try {
            // The popped top of the path must match the key of the category's root node. The
            // remaining entries are then resolved by findByPath into the node that gets selected,
            // shown and reported to the context.
            if (sFolder == null || category == null || !category.getNode().getKey().equals(sFolder.getKey())) {
                return;
            }
            TreeNode2 node = category.findByPath(path);
            groupTree.select(node.getTreeItem());
            groupTree.showSelection();

            setSelectedNode(node);
        } catch (ItemException e) {
            // An ItemException while comparing or resolving leaves the tree without a selection.
            return;
        }
    }

    @Override
    protected Shell createShell(Shell shell, DialogFacade context, int style) {
        return createShell(shell, (FolderTreeContext) context, style);
    }

    @Override
    protected void createBody(Composite main, DialogFacade context) {
        buildContent(main, (FolderTreeContext) context);
    }

    public TreeNode2 getSelectedNode() {
        return selectedGroup;
    }

    @Override
    public FolderTreeContext getContext() {
        return (FolderTreeContext) super.getContext();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // While the context has a pending refresh, the message update is deferred 1500 ms to
        // RefreshTask8. Otherwise the message is refreshed now. The create button and panel state
        // are updated in both cases.
        if (getContext().getPendingRefresh() != null) {
            OverdueWatcher.INSTANCE.scheduleDelayed(1500L, new RefreshTask8(this));
        } else {
            refreshMessage();
        }

        updateCreateButton();
        getButtonPanel().refreshState();
    }

    final void updateCreateButton() {
        if (selectedGroup != null) {
            try {
                // The root node of the GROUPS perspective never allows creating folders, and the
                // && short-circuits, so getNode is not called for it. A non-root node with
                // CREATE_FOLDERS enables the button. The same node without that permission, or any
                // ItemException, disables it.
                boolean topGroup = selectedGroup.isRoot()
                        && (selectedGroup.getCategory() == Perspective.GROUPS);

                createFolderButton.setEnabled(!topGroup
                        && selectedGroup.getNode().hasPermission(Permission.CREATE_FOLDERS));
            } catch (ItemException e) {
                createFolderButton.setEnabled(false);
            }
        } else {
            createFolderButton.setEnabled(false);
        }
    }
}
