/*
 * Single download window model: it lists live transfers, keyed by KeyPair in itemsByKey, together
 * with recent download records from the account store, keyed in recentItemsByKey. Live items come
 * from the transfer queue at construction and through onTargetAdded; recent items come from the
 * store and through the added, removed and cleared callbacks. Removals are only queued, and take
 * effect with disposal the next time getItems builds the rows under the object's lock. Only one
 * instance exists at a time, created by open and cleared when the window closes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DownloadsManager extends AbstractTransferWindowFacade implements DownloadListener {
   
    private static final Column[] DEFAULT_COLUMNS = { 
        COL_ICON, COL_NAME, COL_SIZE, COL_TYPE, COL_SPEED, COL_ETA, COL_PEERS, COL_ADDED, COL_COMPLETED, COL_RATIO
    };
    /**
     * Transfer queue that lists the existing transfers at start and to which this object registers
     * as an observer.
     */
    private HandleManager listenerRegistry = Services2.getHost().getQueue();
    private RecentDownloads downloadManager;
    HashMap itemsByKey;

    private HashMap recentItemsByKey;
    /**
     * Queued keys of live items (from onTargetRemoved) and of recent items (from removed and
     * cleared); each list is null until something is queued and is reset to null once applied.
     */
    private ArrayList pendingRemovals;
    private ArrayList pendingRecentRemovals;

    private static Rectangle bounds = null;
    private static AbstractTransferWindowFacade instance;

    private DownloadsManager(MainFacade listener) {
        super(listener);
        // Live transfers are loaded before this registers with the queue, and recent records are
        // loaded before it listens to the store.
        loadTransfers();
        listenerRegistry.addObserver(this);
        downloadManager = App.getStore().getAccountStore();
        loadRecentItems();
        downloadManager.getListeners().add(this);
    }

    /**
     * A transfer may carry several handles; each handle gets its own TransferItem sharing that
     * transfer, so a transfer with three handles yields three rows.
     */
    private void loadTransfers() {
        itemsByKey = new HashMap();
        Iterator it = listenerRegistry.findTransfers(true).iterator();
        while (it.hasNext()) {
            ReadStream t = (ReadStream)it.next();
            KeyPair[] handles = t.getHandles();
            for (int i = 0; i < handles.length; i++) {
                KeyPair entry = handles[i];
                TransferItem item = new TransferItem(entry, this, t);
                itemsByKey.put(entry, item);
            }
        }
    }

    private synchronized void loadRecentItems() {
        recentItemsByKey = new HashMap();
        DownloadRecord[] recentDownloads = downloadManager.getDownloads();
        for (int i = 0; i < recentDownloads.length; i++) {
            DownloadRecord d = recentDownloads[i];
            RecentItemFacade item = new RecentItemFacade(this, d);
            KeyPair entry = d.getKey();
            ManagedFile localItem = (ManagedFile)ItemManager.getInstance().getItemRef(entry);
            // Records whose local item reports a LocalFileType error are dropped from the store
            // instead of being listed.
            if (localItem.getError() instanceof LocalFileType) {
                downloadManager.remove(entry);
            } else {
                recentItemsByKey.put(d.getKey(), item);
            }
        }
    }

    public synchronized void onTargetRemoved(KeyPair handle, ReadStream transfer) {
        // Creates the queue lazily; the item itself stays in itemsByKey until the next getItems
        // call applies the removal.
        if (pendingRemovals == null) {
            pendingRemovals = new ArrayList();
        }
        pendingRemovals.add(handle);
        requestRefresh();
    }

    @Override
    public synchronized ArrayList getItems(int sortColumn) {
        applyPendingRemovals();

        ArrayList items = new ArrayList();
        items.addAll(itemsByKey.values());
        Iterator it = recentItemsByKey.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            KeyPair key = (KeyPair)e.getKey();
            ManagedFile localItem = (ManagedFile)ItemManager.getInstance().getItemRef(key);
            if (!(localItem.getError() instanceof LocalFileType)) {
                // A key that is both live and recent is listed once, as its live item.
                if (!itemsByKey.containsKey(key)) {
                    items.add((TransferItemFacade)e.getValue());
                }
            } else {
                // Removing through the iterator keeps the loop valid while the entry leaves the
                // map; the record is also removed from the store and its facade disposed.
                it.remove();
                downloadManager.remove(key);
                RecentItemFacade facade = (RecentItemFacade)e.getValue();
                facade.dispose();
            }
        }

        Collections.sort(items, new TransferItemSorter(sortColumn));
        return items;
    }

    private void applyPendingRemovals() {
        if (pendingRemovals != null) {
            Iterator it = pendingRemovals.iterator();
            while (it.hasNext()) {
                KeyPair key = (KeyPair)it.next();
                // A key no longer in the map yields null and is skipped, so a key queued twice is
                // disposed once.
                TransferItem value = (TransferItem)itemsByKey.remove(key);
                if (value != null) {
                    value.dispose();
                }
            }
            pendingRemovals = null;
        }

        if (pendingRecentRemovals != null) {
            Iterator it = pendingRecentRemovals.iterator();
            while (it.hasNext()) {
                KeyPair key = (KeyPair)it.next();
                RecentItemFacade removed = (RecentItemFacade)recentItemsByKey.remove(key);
                if (removed != null) {
                    removed.dispose();
                }
            }
            pendingRecentRemovals = null;
        }
    }

    @Override
    public List getColumns() {
        return filterVisibleColumns(DEFAULT_COLUMNS);
    }

    public void onTargetAdded(KeyPair handle, TransferList list, ReadStream transfer) {
        // Only active transfers are added here; the item is created later by DownloadAddTask, run
        // through runAsyncIfAlive with the window's control, or with null when no window listener
        // is attached.
        if ((transfer.isActive())) {
            ServiceLocator.runAsyncIfAlive(getListener() == null ? null : ((TransferWindow)getListener()).getControl(),
                    new DownloadAddTask(this, handle, transfer));
        }
    }

    public synchronized void added(DownloadRecord rec) {
        RecentItemFacade item = (RecentItemFacade)recentItemsByKey.get(rec.getKey());
        // A new record gets a facade and a window refresh; a record already listed only refreshes
        // its own row.
        if (item == null) {
            item = new RecentItemFacade(this, rec);
            recentItemsByKey.put(rec.getKey(), item);
            requestRefresh();
        } else {
            item.requestRefresh();
        }
    }

    public synchronized void removed(DownloadRecord rec) {
        if (pendingRecentRemovals == null) {
            pendingRecentRemovals = new ArrayList();
        }
        pendingRecentRemovals.add(rec.getKey());
        requestRefresh();
    }

    public synchronized void cleared() {
        if (pendingRecentRemovals == null) {
            // Every key currently listed is queued, appended to any keys already pending.
            pendingRecentRemovals = new ArrayList(recentItemsByKey.keySet());
        } else {
            pendingRecentRemovals.addAll(recentItemsByKey.keySet());
        }
        requestRefresh();
    }

    /**
     * The store is emptied first and then refilled from the live rows. A ItemException stops the
     * loop, so later rows are not re-added.
     */
    public void requeueAllTransfers() {
        downloadManager.clear();
        try {
            for (TransferItem item : (Collection<TransferItem>)itemsByKey.values()) {
                downloadManager.add(item.getPath());
            }
        } catch (ItemException e) {
        }
    }

    @Override
    public synchronized void dispose() {
        // super.dispose runs onClosed first, clearing the static instance before the observers are
        // detached and the items disposed.
        super.dispose();
        listenerRegistry.removeObserver(this);
        downloadManager.getListeners().remove(this);

        Iterator it = recentItemsByKey.values().iterator();
        while (it.hasNext()) {
            RecentItemFacade item = (RecentItemFacade)it.next();
            item.dispose();
        }
        recentItemsByKey.clear();

        it = itemsByKey.values().iterator();
        while (it.hasNext()) {
            TransferItem item = (TransferItem)it.next();
            item.dispose();
        }
        itemsByKey.clear();

    }

    @Override
    public String getTitle() {
        return Messages2.getString("DownloadWindowFacade.0");
    }

    @Override
    protected void onClosed() {
        // The assertion is checked only when assertions are enabled; doDispose clears the instance
        // either way.
        assert this == instance;
        doDispose();
    }

    private static synchronized void doDispose() {
        instance = null;
    }

    public static synchronized boolean isOpen() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    public static synchronized void open(MainFacade listener) {
        // A later call builds no new window and only focuses the existing one; the first call
        // shows the window under the browser window's shell, so listener.getListener() must be a
        // BrowserWindow.
        if (instance == null) {
            instance = new DownloadsManager(listener);
            ServiceLocator.getUi().showTransferWindow(((BrowserWindow)listener.getListener()).getControl().getShell(), instance);
        } else {
            instance.grabFocus();
        }
    }

    public static synchronized void closeInstance() {
        // Does nothing when no window is open.
        if (instance != null) {
            instance.close();
        }
    }

    @Override
    public void pauseAll() {
        // Pause and resume act on the host's whole worker pool, not on single rows.
        Services2.getHost().getWorkerPool().pause();
    }

    @Override
    public void resumeAll() {
        Services2.getHost().getWorkerPool().resume();
    }

    @Override
    public boolean hasActiveDownloads() {
        return Services2.getHost().getWorkerPool().currentJob() != null;
    }

    @Override
    public Point getSize(ViewerSettings settings) {
        // A stored Integer.MAX_VALUE in either dimension is replaced by its default; for example
        // width MAX_VALUE and height 300 gives 420 by 300.
        return new Point(settings.getThumbWidth() == Integer.MAX_VALUE ? 420 : settings.getThumbWidth(),
              settings.getThumbHeight() == Integer.MAX_VALUE ? 280 : settings.getThumbHeight());
    }

    @Override
    public Point getPosition(ViewerSettings settings) {
        // If either coordinate is Integer.MAX_VALUE, the fixed default (1250, 60) is used for
        // both.
        if (settings.getDetailWidth() == Integer.MAX_VALUE || settings.getDetailHeight() == Integer.MAX_VALUE) {
            return new Point(1250, 60);
        }
        return new Point(settings.getDetailWidth(), settings.getDetailHeight());
    }

    @Override
    public void setSize(ViewerSettings settings, Point size) {
        settings.setDetailSize(size.x, size.y);
    }

    @Override
    public void setPosition(ViewerSettings settings, Point size) {
        settings.setThumbSize(size.x, size.y);
    }

}
