package app.ui;

import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * The main window's left tree: one section per perspective (news, my files, friends, groups, the
 * cloud box), each listing its folders. Choosing a node opens it in the window, a click on a node
 * toggles it open or shut, and the context menu holds the actions for the node. The tree follows
 * the window's location through FolderViewFacade, whose listener it is.
 */
public class NewsTree extends Composite implements FolderViewListener {

    /** The sections, in the order they are shown. */
    private static final Perspective[] SECTIONS = { Perspective.NEWS, Perspective.MY_FILES, Perspective.FRIENDS,
            Perspective.GROUPS, Perspective.CLOUDBOX };

    final FolderViewFacade facade;
    private final ActionMenuBuilder menus;
    final FolderTree folderTree;
    /** A context menu request whose menu opens once the clicked node is selected. */
    Event pendingMenuEvent;
    /** Opens the selected node; run a moment after the selection changes. */
    final Runnable selectionRunnable = new Runnable() {
        public void run() {
            openSelectedNode();
        }
    };

    public NewsTree(Composite parent, FolderViewFacade facade, ActionMenuBuilder menus, ColorTheme theme) {
        super(parent, SWT.NONE);
        this.facade = facade;
        this.menus = menus;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        setLayout(layout);

        folderTree = new FolderTree(this, facade, currentUser());
        final Tree tree = folderTree.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.setForeground(theme.getTextColor());
        tree.addListener(SWT.MouseUp, new TreeItemClickListener(this, folderTree));
        tree.addTreeListener(new TreeExpandAdapter());
        final Listener menuOpener = new ItemSelectHandler(this, folderTree);
        tree.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent(Event event) {
                // The menu opens after the click has selected the node under the pointer.
                pendingMenuEvent = event;
                event.doit = false;
                getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        if (!tree.isDisposed()) {
                            menuOpener.handleEvent(event);
                        }
                    }
                });
            }
        });
        tree.addSelectionListener(new DelayedRefreshListener(this));
        new ImageHoverLookup(this, tree, folderTree);

        facade.setListener(this);
        populateTree();
    }

    private static RemoteUser currentUser() {
        try {
            return Services2.getConfig().getSession().getUser();
        } catch (NotLoggedInException e) {
            return null;
        }
    }

    /** Adds the missing sections and brings every section's nodes up to date. */
    public void populateTree() {
        if (isDisposed()) {
            return;
        }
        for (Perspective section : SECTIONS) {
            if (section != Perspective.CLOUDBOX || FileIcons.isCloudEnabled()) {
                if (!folderTree.hasSection(section)) {
                    folderTree.addSection(section);
                }
            }
        }
        folderTree.refreshToolBar();
        folderTree.refreshNodes();
    }

    /** Opens the context menu with the actions for the selected node. */
    public void showContextMenu(FolderTree tree) {
        TreeNode2 node = tree.getSelectedNode();
        if (node == null || isDisposed()) {
            return;
        }
        Menu menu = new Menu(getShell(), SWT.POP_UP);
        WidgetFactory.disposeAfterHide(menu, menu);
        menus.populateContextMenu(menu, new AccessContext3(this, Selection.NONE, node));
        menu.setVisible(true);
    }

    private void openSelectedNode() {
        if (isDisposed() || folderTree.getTree().getSelectionCount() != 1) {
            return;
        }
        Object data = folderTree.getTree().getSelection()[0].getData();
        if (!(data instanceof TreeNode2)) {
            return;
        }
        TreeNode2 node = (TreeNode2) data;
        folderTree.setSelectedNode(node);
        NavigationController navigation = facade.getMainFacade().getSessionFacade();
        AbstractItemNode item = node.getItem().resolveNode();
        if (node.isRoot() || !(item instanceof Folder2)) {
            navigation.navigateTo(node.getCategory());
        } else {
            navigation.openItemWith((Folder2) item, null, node.getCategory());
        }
    }

    public void onStackChanged(Perspective source, Stack stack) throws ItemException {
        if (!isDisposed()) {
            folderTree.selectSection(stack, source);
        }
    }

    public void onRefresh() {
        populateTree();
    }

    public void onRescan() {
        if (!isDisposed()) {
            folderTree.refreshNodes();
        }
    }

    public void onFinish() {
        onRescan();
    }

    public void onChanged() {
        populateTree();
    }

    public Control getControl() {
        return this;
    }
}
