package app.ui;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class manages all Transfer objects of handles.
 */
public class HandleManager implements TransferObserver {
    /**
     * The listeners that react on updates.
     */
    private CopyOnWriteList<TransferObserver3> observers = new CopyOnWriteList<TransferObserver3>();

    /**
     * Transfer groups per single target.
     */
    private Map targetGroups = new THashMap();

    /**
     * Transfer groups per node on a target's path.
     */
    private Map keyGroups = new THashMap();

    /**
     * Stays null until attachService. While it is null, addTransfer groups transfers but starts
     * none.
     */
    private Resolver service;

    /**
     * There is a single daemon thread, so start requests run one at a time in the order they were
     * queued.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor(new NotifierThreadFactory(
            this));

    /**
     * Constructs a new Transfer manager and registers a shutdown hook that
     * stops its notifier executor.
     */
    public HandleManager() {

        AppContext.getInstance().addShutdownHook(new NotifierShutdownListener(this));
    }

    /**
     * Notifies the manager that its service has become available. <br>
     * Starts remaining {@link ReadStream}s.
     * 
     * @param service
     *            the service this manager operates on.
     */
    public void attachService(Resolver service) {
        // The service is set before the loop, so transfers added from now on start directly in
        // addTransfer.
        // Holds the target lock while queueing starts. dispatchStart only enqueues, so the lock is
        // not held during the requests themselves.
        synchronized (targetGroups) {
            this.service = service;
            ArrayList<ReadStream> transfers = allTransfers();
            for (ReadStream transfer : transfers) {
                for (KeyPair handle : transfer.getHandles()) {
                    dispatchStart(handle, transfer);
                }
            }
        }
    }

    /** Returns the transfer group a key belongs to. */
    public TransferList getGroup(ElementKey key) {
        // Type-eighteen keys are looked up among the target groups. All other keys are looked up
        // among the path-node groups, each under its own lock.
        if (key.isTypeEighteen()) {
            synchronized (targetGroups) {
                return (TransferList) targetGroups.get(key);
            }
        } else {
            synchronized (keyGroups) {
                return (TransferList) keyGroups.get(key);
            }
        }

    }

    /**
     * Returns a new list, so callers may change it without touching the groups.
     */
    public ArrayList allTransfers() {
        synchronized (targetGroups) {
            ArrayList ret = new ArrayList();
            for (Object target : targetGroups.values()) {
                ReadStream[] transfers = ((TransferList) target).getTransfers();
                for (ReadStream transfer : transfers) {
                    ret.add(transfer);
                }
            }
            return ret;
        }
    }

    /** The transfer group serving the first of the handles that has one, or null. */
    public TransferList findTask(KeyPair[] handles) {
        for (KeyPair handle : handles) {
            TransferList group = getGroup(handle.getInnerKey());
            if (group != null) {
                return group;
            }
        }
        return null;
    }

    public ArrayList findTransfers(boolean active) {
        synchronized (targetGroups) {
            ArrayList ret = new ArrayList();
            for (Object target : targetGroups.values()) {
                ReadStream[] transfers = ((TransferList) target).getTransfers();
                for (ReadStream transfer : transfers) {
                    if (transfer.isActive() == active) {
                        ret.add(transfer);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Keeps transfers whose active state equals the argument and whose status is not hidden.
     */
    public ArrayList findVisibleTransfers(boolean active) {
        synchronized (targetGroups) {
            ArrayList ret = new ArrayList();
            for (Object target : targetGroups.values()) {
                ReadStream[] transfers = ((TransferList) target).getTransfers();
                for (ReadStream transfer : transfers) {
                    if (active == transfer.isActive() && !transfer.getStatus().isHidden()) {
                        ret.add(transfer);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Queues a request for the handle unless the transfer is hidden.
     */
    private void dispatchStart(KeyPair handle, ReadStream transfer) {
        // Hidden transfers are grouped but never started.
        if (!transfer.getStatus().isHidden()) {
            executor.execute(new StartTransferTask(this, handle, transfer));
        }
    }

    void addKeyTransfer(AbstractNode node, final ReadStream transfer) {
        // Finished transfers are not added to any path-node group.
        if (transfer.getStatus().isCompleted()) {
            return;
        }

        AbstractNode key = node;
        TransferList group;
        synchronized (keyGroups) {
            group = (TransferList) keyGroups.get(key.getKey());
            if (group == null) {
                group = new TransferList(transfer);
                keyGroups.put(key.getKey(), group);
            } else {
                group.addTransfer(transfer);
            }
        }

        final TransferList newGroup = group;

        final CopyOnWriteList<TransferObserver3> tmpObservers = observers;
        // Observers are notified later through OverdueWatcher, outside the lock. By then the group
        // may already have changed.
        OverdueWatcher.INSTANCE.scheduleDefault(new KeyAddedTask(this, tmpObservers, key, newGroup,
                transfer));
    }

    /**
     * Removes the transfer from the group of its target and from the groups of
     * the nodes on the target's path.
     */
    public void removeTransfer(KeyPair handle, ReadStream transfer) throws InterruptedException {
        TransferList group;
        synchronized (targetGroups) {
            // Removes this transfer from the target group for the inner key, and drops the group
            // once it is empty. If no group exists, observers are not notified.
            group = (TransferList) targetGroups.get(handle.getInnerKey());
            if (group == null) {
                return;
            }
            group.removeTransfer(transfer);
            if (group.isEmpty()) {
                targetGroups.remove(handle.getInnerKey());
            }
        }

        for (TransferObserver3 observer : observers) {
            observer.onTargetRemoved(handle, transfer);
        }

        if (!transfer.getStatus().isHidden()) {
            try {
                // A transfer's path-node groups exist only if it is visible, so hidden ones skip
                // the walk.
                ItemNode targetNode = (ItemNode) service.load(null, handle);
                AbstractNode key = targetNode.getNode();
                // walks up the parent nodes until the chat room is reached
                while (!(key instanceof ChatRoom)) {
                    synchronized (keyGroups) {
                        group = (TransferList) keyGroups.get(key.getKey());
                        if (group != null) {
                            assert group != null;
                            group.removeTransfer(transfer);
                            if (group.isEmpty()) {
                                keyGroups.remove(key.getKey());
                            }
                        }
                    }

                    final TransferList tmpGroup = group;
                    final CopyOnWriteList<TransferObserver3> tmpObservers = observers;
                    final AbstractNode tmpKey = key;
                    OverdueWatcher.INSTANCE.scheduleDefault(new KeyRemovedTask(this, tmpObservers,
                            tmpKey, tmpGroup, transfer));

                    key = key.getNode();
                }
            } catch (ElementException e) {
                // nothing to do here
            }
        }
    }

    public void addTransfer(KeyPair handle, ReadStream transfer) throws InterruptedException {
        TransferList group = null;

        // Hidden transfers, and those whose outer key is of category eight, are not grouped.
        // Observers then receive a null group.
        if (!transfer.getStatus().isHidden() && !handle.getOuterKey().isCategoryEight()) {

            synchronized (targetGroups) {
                group = (TransferList) targetGroups.get(handle.getInnerKey());
                if (group == null) {
                    group = new TransferList(transfer);
                    targetGroups.put(handle.getInnerKey(), group);
                } else {
                    group.addTransfer(transfer);
                }

                // Without a service the start is deferred, and attachService later starts every
                // grouped transfer.
                if (service != null) {
                    dispatchStart(handle, transfer);
                }
            }
        }

        for (TransferObserver3 observer : observers) {
            observer.onTargetAdded(handle, group, transfer);
        }
    }

    public void addObserver(TransferObserver3 observer) {
        observers.add(observer);
    }

    public void removeObserver(TransferObserver3 observer) {
        observers.remove(observer);
    }

    final void requestTransfer(KeyPair item, ReadStream transfer) {
        // Runs on the notifier thread and requires the service to be set.
        service.fetch(null, item, new ItemForwarder(this, transfer));
    }

    @Override
    public void onOpen(BlobIdData blobId, UploadStatus pc) {
        try {
            UploadTask task = new UploadTask(blobId, pc);
            // Registers the task under its first handle only.
            addTransfer(task.getHandles()[0], task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onProgress(BlobIdData blobId, UploadStatus pc) {
        // Finds the target group from the blob's descriptor value. A blob with no group is
        // ignored.
        ElementKey key = FileElement.parseHeader(blobId.getConnectionId().getDigest()).getInnerKey();
        TransferList transfers = getGroup(key);

        if (transfers != null) {
            for (ReadStream transfer : transfers.getTransfers()) {
                transfer.notifyProgress();
            }
        }
    }

    @Override
    public void onFinish(BlobIdData blobId, UploadStatus pc) {
        // A finished upload is handled like a hinted one, but with a null hint.
        applyHint(blobId, null);
    }

    @Override
    public void onOpenWith(BlobIdData blobId, UploadStatus pc, UploadException hint) {
        applyHint(blobId, hint);
    }

    private void applyHint(BlobIdData blobId, UploadException hint) {
        UploadTask task;
        try {
            KeyPair key = FileElement.parseHeader(blobId.getConnectionId().getDigest());

            TransferList transfers = getGroup(key.getInnerKey());
            if (transfers != null) {
                for (ReadStream transfer : transfers.getTransfers()) {
                    // Every transfer in this group must be an UploadTask. The hint is set before
                    // the transfer is removed.
                    task = (UploadTask) transfer;
                    task.onHint(hint);
                    removeTransfer(key, transfer);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
