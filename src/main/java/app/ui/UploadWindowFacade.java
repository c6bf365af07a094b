/*
 * Single upload window model: it keeps an UploadItemFacade per KeyPair in itemsByKey, filled from
 * inactive transfers reported by the transfer queue and from the dispatcher's
 * UploadWindowListener. Removed or replaced items are parked in removedItems and disposed when
 * getItems next runs under the object's lock. getItems lists the items that are not hidden, or all
 * items while showCompleted is set, sorted by UploadItemComparator. Only one instance exists at a
 * time, created by open and cleared on close.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class UploadWindowFacade extends AbstractTransferWindowFacade {

    private static final Column[] DEFAULT_COLUMNS = { 
        COL_ICON, COL_NAME, COL_SIZE, COL_TYPE, COL_SPEED, COL_ETA, COL_PEERS, COL_ADDED, COL_COMPLETED, COL_RATIO
    };
    private Rectangle bounds = null;
    private static UploadWindowFacade instance;

    private HandleManager listenerRegistry;
    private boolean showCompleted = false;
    /**
     * Package-visible so UploadAddTask can queue replaced items; emptied in getItems.
     */
    ArrayList removedItems = new ArrayList();
    /**
     * Shared with UploadAddTask and UploadWindowListener, which add to it directly.
     */
    final HashMap itemsByKey;

    private UploadWindowFacade(MainFacade listener) {
        super(listener);
        listenerRegistry = Services2.getHost().getQueue();
        listenerRegistry.addObserver(this);
        itemsByKey = new HashMap();
        registerListener();
    }

    private void registerListener() {
        // The listener adds a facade for every handle of a changed fragment task not yet in
        // itemsByKey.
        Services2.getHost().getDispatcher().registerListener(new UploadWindowListener(this));
    }

    public void onTargetAdded(KeyPair key, TransferList list, ReadStream transfer) {
        // Only inactive transfers get rows here, the reverse of the download window; creation runs
        // through runAsyncIfAlive with the window's control, or with null when there is no
        // listener.
        if ((!transfer.isActive())) {
            ServiceLocator.runAsyncIfAlive(getListener() == null ? null : ((TransferWindow)getListener()).getControl(),
                    new UploadAddTask(this, key, transfer));
        }
    }

    public synchronized void onTargetRemoved(KeyPair handle, ReadStream transfer) {
        UploadItemFacade item = (UploadItemFacade)itemsByKey.remove(handle);
        // Unknown handles are ignored and trigger no refresh.
        if (item != null) {
            removedItems.add(item);
            requestRefresh();
        }
    }

    @Override
    public ArrayList getItems(int sortColumn) {
        ArrayList items = new ArrayList();
        // The lock covers disposal and filtering; sorting runs on the local list after the lock is
        // released.
        synchronized(this) {
            Iterator it = removedItems.iterator();
            while (it.hasNext()) {
                UploadItemFacade removed = (UploadItemFacade)it.next();
                removed.dispose();
            }
            removedItems.clear();

            it = itemsByKey.values().iterator();
            while (it.hasNext()) {
                UploadItemFacade item = (UploadItemFacade)it.next();
                // A hidden item is listed only while showCompleted is true; a visible item is
                // always listed.
                if (!item.isHidden() || showCompleted) {
                    items.add(item);
                }
            }
        }
        Collections.sort(items, new UploadItemComparator(sortColumn));
        return items;
    }

    @Override
    public List getColumns() {
        return filterVisibleColumns(DEFAULT_COLUMNS);  
    }

    @Override
    public void dispose() {
        // super.dispose clears the static instance through onClosed before the observer is removed
        // and the items disposed.
        super.dispose();
        listenerRegistry.removeObserver(this);
        synchronized (this) {
            Iterator it = itemsByKey.values().iterator();
            while (it.hasNext()) {
                ((UploadItemFacade)it.next()).dispose();
            }
            itemsByKey.clear();
        }

    }

    @Override
    public String getTitle() {
        return Messages2.getString("UploadWindowFacade.0");
    }

    public String getToggleLabel() {
        return showCompleted ? Messages2.getString("UploadWindowFacade.1") : Messages2.getString("UploadWindowFacade.2");
    }

    public void toggleShowCompleted() {
        showCompleted = !showCompleted;
        // refreshNow rebuilds the rows so the new filter applies immediately.
        refreshNow();
    }

    @Override
    protected void onClosed() {
        assert this == instance;
        doDispose();
    }

    private static synchronized void doDispose() {
        instance = null;
    }

    /**
     * Returns the existing instance after focusing it, or a newly created one shown under the
     * browser window's shell.
     */
    public static synchronized UploadWindowFacade open(MainFacade listener) {
        if (instance == null) {
            instance = new UploadWindowFacade(listener);
            ServiceLocator.getUi().showTransferWindow(((BrowserWindow)listener.getListener()).getControl().getShell(), instance);
        } else {
            instance.grabFocus();
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    public static synchronized boolean isOpen() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void pauseAll() {
        // Pause and resume act on the dispatcher as a whole; hasActiveDownloads below reads the
        // same paused state.
        Services2.getHost().getDispatcher().pauseUploads();
    }

    @Override
    public void resumeAll() {
        Services2.getHost().getDispatcher().resumeUploads();
    }

    /**
     * Whether the uploads run (not paused by the user): the upload queue's and the blobs' pieces
     * (BlobUploader), which go up whether or not a job of the queue runs just now. The window's
     * pause/resume button pauses them then, else resumes them.
     */
    @Override
    public boolean hasActiveDownloads() {
        return !Services2.getHost().getDispatcher().isPaused();
    }

    @Override
    public Point getSize(ViewerSettings settings) {
        // Integer.MAX_VALUE in either stored dimension falls back to 420 for width or 280 for
        // height.
        return new Point(settings.getMaxWidth() == Integer.MAX_VALUE ? 420 : settings.getMaxWidth(),
              settings.getMaxHeight() == Integer.MAX_VALUE ? 280 : settings.getMaxHeight());
    }

    @Override
    public Point getPosition(ViewerSettings settings) {
        // Either coordinate at Integer.MAX_VALUE gives the default (1250, 60).
        if (settings.getMinWidth() == Integer.MAX_VALUE || settings.getMinHeight() == Integer.MAX_VALUE) {
            return new Point(1250, 60);
        }
        return new Point(settings.getMinWidth(), settings.getMinHeight());
    }

    @Override
    public void setSize(ViewerSettings settings, Point size) {
        settings.setMinSize(size.x, size.y);
    }

    @Override
    public void setPosition(ViewerSettings settings, Point size) {
        settings.setMaxSize(size.x, size.y);
    }

}
