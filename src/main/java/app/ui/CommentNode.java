/*
 * Tree row for an entity's comments: it reads the first comment's author and date, the comment at
 * index 0 and the entity's name for display, and opens related items through the main facade's
 * session or sidebar. Every text accessor falls back to "..." when the entity cannot be read, so
 * the row can always render.
 */
package app.ui;

public class CommentNode extends FileEntryRow {

    /**
     * Creates a new CommentNode element.
     * @param view	the contents view
     * @param fileItem	the information object
     * @param group	the group object
     */
    public CommentNode(ItemModel view, Item fileItem, TreeNode group) {
        super(view, fileItem, group);
    }

    /**
     * When the author's name cannot be read yet, a ForwardingListener2 is registered on the author
     * so a later result is passed back to this row; if getAuthor itself throws there, the outer
     * catch still yields "...".
     */
    public String getArchiveName() {
        String archiveName;
        try {
            Comment firstComment = getEntity().getFirstComment();

            try {
                archiveName = firstComment.getAuthor().getDisplayName();
            } catch (ItemException retrieveError) {
                firstComment.getAuthor().getListeners().addListener(new ForwardingListener2(this));
                archiveName = "...";
            }

        } catch (ItemException e) {
            archiveName = "...";
        }

        return archiveName;
    }

    public String getDateText() {
        try {
            return Formatter.formatTimestamp(getEntity().getFirstComment().getDate());
        } catch (ItemException e) {
            return "...";
        }
    }

    public String getFileName() {
        try {
            return getEntity().getDisplayName();
        } catch (ItemException e) {
            return "...";
        }
    }

    public String getComment() {
        try {
            return getEntity().getCommentAt(0).getContent();
        } catch (ItemException e) {
            return "...";
        }
    }

    private void showInView() {
        // The sidebar is filled only when it is not already visible; an item error leaves it
        // unchanged.
        CommentsFacade details = ((ItemModel) getFacade()).getMainFacade().getSidebarFacade();
        if (!details.isVisible()) {
            try {
                details.setItem(getEntity(), true);
            } catch (ItemException details2) {
            }
        }
    }

    /**
     * Selection in the tree happens before the sidebar update.
     */
    public void selectAndShow() {
        ((GroupTreeView) getFacade()).selectRow(this);
        showInView();
    }

    public void showInfo() {
        try {
            RemoteUser user = getEntity().getFirstComment().getAuthor();
            ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem(user);
        } catch (ItemException e) {
        }
    }

    /**
     * A SecuredEntry is opened directly; any other entity is opened inside the folder from its
     * access info, and item errors show "Home not ready".
     */
    public void openFolder() {
        try {
            if (getEntity() instanceof SecuredEntry) {
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem((SecuredEntry) getEntity());
            } else {
                Folder2 folder = getEntity().getAccessInfo();
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItemIn(folder, getEntity());
            }
        } catch (ItemException exception) {
            getActions().showMessageDefault("Home not ready");
        }
    }
}
