/*
 * Finds synced folders whose sync-info key is neither already in the settings sync queue nor
 * ready. It offers them to the user, then queues them. collectDownloadables builds that list.
 * offerDownloads starts this action through the host only when the list is non-empty. run shows
 * the new-sync dialog, creates a local directory and backup for each entry selected there, and
 * then queues every collected folder and saves the settings. GENERAL events and item removals both
 * lead back to offerDownloads.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Handler called upon a folder has been shared with me. 
 */
public class FileDownloadHandler implements ThrowingAction, ResultCallback3, ItemListener {
    /** Parent component, where to open the dialogs */
    private final ShellDialogs host;

    public FileDownloadHandler(ShellDialogs host) {
        this.host = host;
    }

    /**
     * The handler unregisters from the caller before rechecking, so one caller's GENERAL event
     * triggers one recheck.
     */
    public void onResult(SyncElement caller, EventType type, Object param) {
        if (type == EventType.GENERAL) {
            caller.getListeners().removeListener(this);
            offerDownloads();
        }
    }

    public void run(BrowserWindow view) throws ErrorEvent {
        try {
            // Collected again here, so the list matches the queue at the moment the action runs.
            List list = collectDownloadables();
            if (list.size() > 0) {
                NewSynchronizationsFacade facade = new NewSynchronizationsFacade(list);
                // Backups are made only when the dialog returns true; the queueing below runs
                // either way once the list is non-empty.
                if (host.runNewSync(view.getControl().getShell(), facade)) {
                    List selection = facade.getEntries();
                    for (int i = 0, size = selection.size(); i < size; i++) {
                        SyncEntry entry = (SyncEntry) selection.get(i);
                        if (entry.isSelected()) {
                            File file = new File(entry.getLocalPath());
                            // The exists check lets an already existing folder through and skips
                            // one that mkdirs could not create.
                            file.mkdirs();
                            if (file.exists()) {
                                try {
                                    RemoteFolder node = entry.getSource();
                                    node.createBackup(file, (byte) 2);
                                }
                                catch (CacheException err) {
                                    throw new ErrorEvent(err);
                                }
                            }
                        }
                    }
                }
                /*
                 * Add the elements to folder synchronization queue
                 */
                SyncQueue queue = Settings2.get().getWriter().getQueue();
                // Every folder in the collected list is queued, whether or not it was selected in
                // the dialog.
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    queue.add(((RemoteFolder) iter.next()).getRef());
                }
                Settings2.get().getWriter().save();
            }
        }
        catch (ClientException e) {
            throw new ErrorEvent(e);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag and ends the action without raising an error.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Offer pending downloads.
     */
    private void offerDownloads() {
        // An empty result starts nothing, so no dialog opens.
        List downloads = collectDownloadables();
        if (downloads.size() > 0) {
            host.runAction(this);
        }
    }

    private List collectDownloadables() {
        List elements = App.getInstance().getMonitor().getSyncs();
        HashSet pending = new HashSet();
        HashSet current = new HashSet();
        /* Collect the content folder ids, so it can be used to compute difference */
        KeyPair[] queue = Settings2.get().getWriter().getQueue().getKeys();
        // A null key array leaves current empty, so every non-null key of a not-ready folder
        // becomes pending.
        if (queue != null) {
            current.addAll(Arrays.asList(queue));
        }
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            SyncFolder element = (SyncFolder) iter.next();
            try {
                // The handler is registered only while the key and readiness are read, and is
                // removed on both the normal path and the ItemException path.
                element.getListeners().addListener(this);
                KeyPair imageKey = element.getSyncInfoKey();
                // With K1 queued, folders keyed K1, K2 (ready), K3 (not ready) and null yield only
                // K3 as pending.
                if (imageKey != null && !current.contains(imageKey)) {
                    if (element.isReady()) {
                        current.add(imageKey);
                        // A ready folder cancels an earlier not-ready folder with the same key: K2
                        // not ready, then K2 ready, leaves pending empty.
                        pending.remove(imageKey);
                    }
                    else {
                        pending.add(imageKey);
                    }
                }
                element.getListeners().removeListener(this);
            }
            catch (ItemException err) {
                element.getListeners().removeListener(this);
                continue;
            }
        }

        // Pending keys become item refs through ItemManager; HashSet order is unspecified, so the
        // list has no set order.
        List downloads = new ArrayList(pending.size());
        iter = pending.iterator();
        while (iter.hasNext()) {
            downloads.add(ItemManager.getInstance().getItemRef((KeyPair) iter.next()));
        }
        return downloads;
    }

    public void onItemsAdded(List items) {
    }

    public void onItemsRemoved(List items) {
        // Item removal is a cue to look again for pending downloads; additions are ignored.
        offerDownloads();
    }

}
