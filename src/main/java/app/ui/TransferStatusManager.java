/*
 * Tracks per-node transfer status for the local node and for the remote nodes of the running
 * download job, plus a history of add and remove events. The constructor seeds the map with the
 * local node and, when a host exists, observes the transfer queue and reads any job already
 * running. Each RUNNING result from an active DownloadJob2 rebuilds the whole map and sets the
 * dirty flag, which readers poll through isDirty and clear through markStale.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class TransferStatusManager implements TransferObserver2, ReadOptions, TransferObserver3 {

    private StatusItem localItem;
    private HashMap itemsById = new HashMap();
    private boolean dirty = true;
    private TimedEntryQueue history;

    public TransferStatusManager() throws NotConnectedException {
        this.history = new TimedEntryQueue(1000000000L);
        NetworkController root = DataApplication.currentNetwork();
        ServerSession localSession = root.getTransferManager();
        Address localNode = localSession.getActiveChannel();
        // The local node's id is built from the IP bytes of the session's active channel.
        localItem = new LocalStatusItem(NodeId.fromBytes(localNode.getIpBytes(), false));
        itemsById.put(localItem.getId(), localItem);
        if (Services2.getHost() != null) {
            Services2.getHost().getQueue().addObserver(this);
            DownloadJob job = Services2.getHost().getWorkerPool().currentJob();
            if (job != null) {
                // Feeds the current job's state in directly, so a job that was running before
                // construction is reflected at once.
                onTransferResult(job, job.getStateMachine().getState(), null);
            }
        }
    }

    public Collection getStatusItems() {
        synchronized (itemsById) {
            // Returns the values of a shallow copy, so the caller's collection does not change
            // when the map is later updated or replaced.
            return ((HashMap)itemsById.clone()).values();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markStale() {
        dirty = false;
    }

    public Collection getHistory() {
        return history.getSnapshot();
    }

    /**
     * Marks the status items as changed.
     */
    public void notifyUpdate() {
        dirty = true;
    }

    public void addListener(NodeId id) {
        // Kind 0 records the local node as source; removeListener uses kind 1 with the nodes
        // reversed.
        history.add(new TransferEvent(localItem.getId(), id, (byte) 0));
    }

    public void removeListener(NodeId id) {
        history.add(new TransferEvent(id, localItem.getId(), (byte) 1));
    }

    public void onKeyAdded(ElementKey keyId, TransferList list, ReadStream transfer) {}

    public void onKeyRemoved(ElementKey keyId, TransferList list, ReadStream transfer) {}

    public void onTargetAdded(KeyPair handle, TransferList list, ReadStream transfer) {
        // Subscribes to each new transfer so that its results reach onTransferResult.
        transfer.addListener(this);
    }

    public void onTargetRemoved(KeyPair handle, ReadStream transfer) {}

    public void onTransferProgress(ReadStream transfer, int transferId, int percent) {}

    public void onTransferResult(ReadStream transfer, TransferStatus2 state, ErrorEvent ex) {
        if (state == TransferStatus2.RUNNING && transfer instanceof DownloadJob2) {
            if (transfer.isActive()) {
                DownloadJob2 job = (DownloadJob2)transfer;
                if (job.getRequestManager() != null) {
                    job.getRequestManager().addListener(this);
                }
                // A new map is filled and then swapped in whole; two remote transfers on the same
                // storage node keep only the later one.
                HashMap items = new HashMap();
                items.put(localItem.getId(), localItem);
                Iterator it = job.getRequestManager() != null
                        ? job.getRequestManager().getTransfers().iterator()
                        : Collections.EMPTY_LIST.iterator();
                while (it.hasNext()) {
                    BaseTransfer remoteTransfer = (BaseTransfer)it.next();
                    DownloadStatusItem remoteItem = new DownloadStatusItem(remoteTransfer);
                    items.put(remoteTransfer.getFragment().getEffectiveStorageNodeId(), remoteItem);
                }
                itemsById = items;
                dirty = true;
            }
        }
    }

    public void dispose() {
        if (Services2.getHost() != null) {
            Services2.getHost().getQueue().removeObserver(this);
        }
    }
}
