/*
 * Drives the comments sidebar. It follows the selected item, splits that item's comments into
 * pages of five, fills five CommentItem slots for the current page and builds the page-link text.
 * While the sidebar is visible it listens to the session's SelectionModel for selection changes
 * and to the current item for comment changes; showItem moves the item listener, and setItem with
 * visible false or dispose drops it. Comment events that arrive off the UI thread are re-posted
 * through CommentUpdateTask. reset goes to the previous page, clearDetail to the next and setLevel
 * to a given page, and each of them refills the slots and then refreshes the view.
 */
package app.ui;

public class CommentsFacade extends ControlUpdater implements VisibleComponent, CommentsListener, ResultCallback3,
        StatusSource {

    private MainFacade browser;

    /**
     * Zero-based index of the shown page. showItem and onResult clamp it to pageCount - 1.
     */
    private int page;
    /**
     * Number of five-comment pages. It is at least 1, even when there are no comments.
     */
    private int pageCount;

    private AbstractItemNode item;
    /**
     * Set to the old item on every showItem call, even when the item did not change.
     */
    private AbstractItemNode previousItem;
    private CommentEditor editor;

    /**
     * Five fixed slots, one per comment on the current page, matching the page size of 5 used in
     * updatePageCount and refreshEntries.
     */
    private CommentItem[] entries;

    public CommentsFacade(MainFacade browser) {
        this.browser = browser;
        editor = new CommentEditor(this);
        entries = new CommentItem[5];
        for (int i = 0; i < 5; i++)
            entries[i] = new CommentItem(this);

        // Listener setup and the first fill happen only if the sidebar is already visible.
        if (isVisible()) {
            SelectionModel model = browser.getSessionFacade().getTableModel();
            model.addListener(this);

            // init file state from default selection
            showItem(model.getCommentsState().getFirstEntry());
        }
    }

    public void setItem(AbstractItemNode file, boolean visible) {
        SelectionModel model = browser.getSessionFacade().getTableModel();
        if (visible) {
            // With the sidebar hidden, this only selects the file when it differs from the first
            // selected entry and then toggles the sidebar; no listeners are added here.
            if (!isVisible()) {
                if (file != model.getCommentsState().getFirstEntry())
                    browser.getContentFacade().selectByItem(file, true);
                browser.toggleSidebarState();
            } else {
                // add / keep state and listeners
                model.addListener(this);

                refreshOwner();

                if (file != null && file != model.getCommentsState().getFirstEntry()) {
                    browser.getContentFacade().selectByItem(file, true);
                }
                // A null file means the current first selected entry is shown.
                showItem(file == null ? model.getCommentsState().getFirstEntry() : file);
                refreshNow();
            }
        } else {
            // dispose item state and event listeners
            model.removeListener(this);
            if (item != null) {
                item.getListeners().removeListener(this);
                item = null;
            }
            refreshOwner();
        }
    }

    /**
     * Tells an attached CommentsView to update its visibility. Without a view it does nothing.
     */
    private void refreshOwner() {
        CommentsView view = (CommentsView)getListener();
        if (view != null) view.updateVisibility();
    }

    public boolean isVisible() {
        return browser.isSidebarVisible();
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    private void showItem(AbstractItemNode file) {
        assert (isVisible());
        // The page count is recomputed first so that the clamp below uses the new value.
        updatePageCount(file);

        // When the item is unchanged, previousItem ends up equal to item.
        this.previousItem = this.item;

        // For the same item, or when both are null, the page is kept and clamped if comments were
        // removed. A different item moves the item listener over and restarts at page 0.
        if ((this.item != null && this.item.equals(file)) || (this.item == null && file == null)) {
            if (page >= pageCount) page = pageCount - 1;
        } else {
            if (this.item != null) this.item.getListeners().removeListener(this);
            this.item = file;
            if (this.item != null) this.item.getListeners().addListener(this);
            page = 0;
        }

        refreshEntries();
    }

    public boolean isCommentingEnabled() {
        // Group folders allow comments only for members. Every other item, including null, allows
        // them.
        if (item instanceof GroupFolder) return ((GroupFolder)item).isMember();
        return true;
    }

    private void updatePageCount(AbstractItemNode item) {
        try {
            // Ceiling division by 5, with Java truncating toward zero: 0 comments gives (-1)/5+1 =
            // 1, 5 give 1, 6 give 2 and 11 give 3. A read error falls back to one page.
            if (item == null) pageCount = 1;
            else pageCount = (item.getCommentCount() - 1) / 5 + 1;
        } catch (ItemException e) {
            pageCount = 1;
        }
    }

    private void refreshEntries() {
        // Index of the page's first comment: page 2 fills the slots from comments 10 to 14. A slot
        // whose lookup throws is cleared.
        int from = page * 5;
        for (int i = 0; i < entries.length; i++)
            try {
                if (isCommentingEnabled()) entries[i].setComment(item == null ? null : item.getCommentAt(from + i));
                else entries[i].setComment(null);
            } catch (ItemException e) {
                entries[i].setComment(null);
            }

        // Editor visibility follows the commenting permission each time the slots are refilled.
        if (isCommentingEnabled()) getEditor().setVisible(true);
        else getEditor().setVisible(false);
    }

    public CommentEditor getEditor() {
        return editor;
    }

    public CommentItem getEntry(int i) {
        return entries[i];
    }

    public void dispose() {
        if (item != null) {
            item.getListeners().removeListener(this);
            item = null;
        }
    }

    /**
     * True when a previous page exists. CommentEditor shows itself only when this is false.
     */
    public boolean isEnabled() {
        if (page > 0) return true;
        return false;
    }

    /**
     * True when a next page exists.
     */
    public boolean isActive() {
        if (page < pageCount - 1) return true;
        return false;
    }

    public String getStatusText() {
        return Messages2.getString("CommentsFacade.3");
    }

    public String getDetail() {
        return Messages2.getString("CommentsFacade.4");
    }

    public void reset() {
        // Steps back one page, never going below 0.
        page = Math.max(0, page - 1);
        refreshEntries();
        refreshNow();
    }

    public void clearDetail() {
        // No upper bound is applied here; isActive reports whether a next page exists.
        page++;
        refreshEntries();
        refreshNow();
    }

    public void setLevel(int level) {
        // The level is taken as a zero-based page index without any check.
        page = level;
        refreshEntries();
        refreshNow();
    }

    public void setEnabled(boolean enabled) {
    }

    public String getName() {
        final int PAGES_BEFORE_BREAK = 10;
        final int REST_LINKS = 2;
        final int BREAK_LINKS = 2;
        String comment = "";

        int pageCount = getPageCount();
        // One-based, to match the link labels.
        int selectedPage = getPage() + 1;

        // A single page gives a plain "1", and up to 10 pages lists every page. Beyond that the
        // text shows the first two pages, a window of two on each side of the selection, and the
        // last two pages, with "... " marking gaps.
        if (pageCount == 1) {
            comment = "1";
        } else if (pageCount <= PAGES_BEFORE_BREAK) {
            // create page links
            comment = appendLinks(comment, 1, pageCount, selectedPage);
        } else {
            // page count > 10
            comment = appendLinks(comment, 1, 2, selectedPage);

            // Example with 20 pages and page 10 selected: "1 2 ... 8 9 10 11 12 ... 19 20". With
            // page 1 selected the window is only 3, which gives "1 2 3 ... 19 20".
            if (selectedPage > REST_LINKS + BREAK_LINKS + 1) comment += "... ";

            comment = appendLinks(comment, Math.max(REST_LINKS + 1, selectedPage - BREAK_LINKS), Math.min(selectedPage
                    + BREAK_LINKS, pageCount - REST_LINKS), selectedPage);

            if (selectedPage < pageCount - REST_LINKS - BREAK_LINKS) comment += "... ";

            comment = appendLinks(comment, pageCount - REST_LINKS + 1, pageCount, selectedPage);
        }
        return comment;
    }

    private String appendLinks(String comment, int from, int to, int selectedPage) {
        for (int i = from; i <= to; i++) {
            // The selected page is plain text and every other page is an anchor whose href is its
            // number. Each entry ends with two spaces.
            if (i == selectedPage) comment += i + "  ";
            else comment += "<a href=\"" + i + "\">" + i + "</a>  ";
        }
        return comment;
    }

    public NavigationController getFacade() {
        return browser.getSessionFacade();
    }

    public AbstractItemNode getItem() {
        return item;
    }

    public AbstractItemNode getPreviousItem() {
        return previousItem;
    }

    public void onResult(SyncElement element, EventType changeType, Object requestId) {
        // Only GENERAL or COMMENT_CHANGED events for the current item count. On the UI thread the
        // page count is recomputed, the page clamped and the slots refilled before the view
        // updates. Off the UI thread, the same call is posted to the view's control, or with a
        // null control when no view is attached.
        if ((changeType == EventType.GENERAL || changeType == EventType.COMMENT_CHANGED) && element == item) {
            if (ServiceLocator.isUiThread()) {
                updatePageCount(item);
                if (page >= pageCount) page = pageCount - 1;
                refreshEntries();
                CommentsView view = (CommentsView)getListener();
                if (view != null) view.updateComments();          
            } else ServiceLocator.runAsyncIfAlive(getListener() == null ? null : ((CommentsView)getListener())
                    .getControl(), new CommentUpdateTask(this, element, changeType, requestId));
        }
    }

    public void onEventReceived(Folder2 eventSource, EventType event, Object data) {
    }

    public void onEventSent(AbstractItemNode eventSource, EventType event, Object data) {
    }

    public void onSelectionChanged(Selection previous, Selection selection) {
        // refresh text if necessary 
        if (isVisible()) {
            showItem(selection.getTargetEntry());
            refreshNow();
        }
    }
}
