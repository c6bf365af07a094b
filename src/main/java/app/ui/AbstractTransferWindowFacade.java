/*
 * Shared base for the download and upload transfer windows: it holds the common column
 * definitions, the owning MainFacade and the behaviour both windows share. Subclasses supply rows
 * through getItems, the column list through getColumns, and window geometry through the settings
 * accessors. Closing runs through dispose, which calls the subclass's onClosed hook. Item events
 * feed back into the window through requestRefresh, and focus and close requests go to the
 * attached listener, which must be a TransferWindow.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public abstract class AbstractTransferWindowFacade extends ControlUpdater implements ItemModel, TransferObserver3 {

    /**
     * Column set shared by both subclasses; each header text comes from Messages2, and the icon
     * column has an empty header.
     */
    protected static final Column COL_ICON = new Column("", true, 24);
    protected static final Column COL_NAME = new Column(Messages2.getString("AbstractTransferItemFacade.1"), true, 110);
    protected static final Column COL_SIZE = new Column(Messages2.getString("AbstractTransferItemFacade.0"), false, 110);
    protected static final Column COL_TYPE = new Column(Messages2.getString("AbstractTransferItemFacade.3"), true, 64);
    protected static final Column COL_SPEED = new Column(Messages2.getString("AbstractTransferItemFacade.4"), true, 70);
    protected static final Column COL_ETA = new Column(Messages2.getString("AbstractTransferItemFacade.5"), false, 64);
    protected static final Column COL_PEERS = new Column(Messages2.getString("AbstractTransferItemFacade.6"), false, 64);
    protected static final Column COL_ADDED = new Column(Messages2.getString("AbstractTransferItemFacade.7"), false, 80);
    protected static final Column COL_COMPLETED = new Column(Messages2.getString("AbstractTransferItemFacade.8"), false, 80);
    protected static final Column COL_RATIO = new Column(Messages2.getString("AbstractTransferItemFacade.9"), false, 64);

    private MainFacade mainFacade;

    public AbstractTransferWindowFacade(MainFacade mainFacade) {
        this.mainFacade = mainFacade;
    }

    public long getTimeout() {
        return Long.MAX_VALUE;
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * Returns the window title.
     */
    public abstract String getTitle();

    /**
     * Subclasses that override dispose call super first, so onClosed runs before their own
     * teardown.
     */
    public void dispose() {
        onClosed();
    }

    /**
     * Called from dispose; both subclasses clear their static singleton instance here.
     */
    protected abstract void onClosed();

    public abstract List getColumns();

    /**
     * While UserServices.loginPending is set, every column is returned as a fixed-size list backed by the
     * array, so callers must not add or remove elements. Otherwise a new list holds only the
     * visible columns.
     */
    protected List filterVisibleColumns(Column[] columns) {
        if (UserServices.loginPending) {
            return Arrays.asList(columns);
        } else {
            List filtered = new ArrayList();
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                if (column.isVisible()) {
                    filtered.add(column);
                }
            }
            return filtered;
        }
    }

    public abstract ArrayList getItems(int column);

    public void onKeyAdded(ElementKey key, TransferList list, ReadStream transfer) {}

    public void onKeyRemoved(ElementKey key, TransferList list, ReadStream transfer) {}

    public abstract void pauseAll();

    public abstract void resumeAll();

    public abstract boolean hasActiveDownloads();

    public MainFacade getMainFacade() {
        return mainFacade;
    }

    public void onEvent(ViewItem item, EventType type) {
        // Event types other than these three and DELETED below are ignored.
        if (type == EventType.GENERAL || type == EventType.THUMBNAIL_CHANGED || type == EventType.ERROR) {
            requestRefresh();
        } else if (type == EventType.DELETED) {
            // The window refreshes only if the path was removed from the account store; a
            // ItemException skips the refresh.
            try {
                App.getStore().getAccountStore().remove(item.getEntity().getRef());
                requestRefresh();
            } catch (ItemException e) {
            }
        }
    }

    /**
     * The attached listener must be a TransferWindow or the cast fails; close below has the same
     * requirement.
     */
    public void grabFocus() {
        ((TransferWindow)getListener()).grabFocus();
    }

    public void close() {
        ((TransferWindow)getListener()).close();
    }

    public int getMode() {
        return 1;
    }

    /**
     * Resets the removed item's load state to OK; no refresh is requested.
     */
    public void onRemoved(ViewItem item) {
        item.state = LoadState.OK;
    }

    public abstract Point getSize(ViewerSettings settings);

    public abstract Point getPosition(ViewerSettings settings);

    public abstract void setSize(ViewerSettings settings, Point size);

    public abstract void setPosition(ViewerSettings settings, Point size);

}
