package app.ui;

public abstract class ReadStream {
    /**
     * A handle for representing an empty handle
     */
    public static final KeyPair NONE = KeyPair.EMPTY;
    /**
     * The lock is static, so handle edits on all streams run one at a time.
     */
    private static Object lock = new Object();

    /**
     * The array of handles related to this job
     */
    private KeyPair[] handles;

    /**
     * the metadata of this job
     */
    private Content2 info;

    private CopyOnWriteList listeners;

    private int lastPercent = 0;

    private long lastTime;

    public ReadStream(Content2 info, KeyPair... initialSources) {
        // At least one handle is required; this is checked only when assertions are enabled.
        assert initialSources.length > 0;

        this.handles = initialSources;
        this.info = info;

        this.lastTime = Clock.now();
    }

    /**
     * @return the metadata of the job
     */
    public Content2 getInfo() {
        return info;
    }

    public void init() {
        registerHandles(handles);
    }

    protected final HandleManager getManager() throws InterruptedException {
        return Services2.getHost().getQueue();
    }

    /**
     * Listeners are notified first, then dropped, so later notifications do nothing.
     */
    public void dispose() {
        notifyStateChanged("dispose");
        listeners = null;
        unregisterHandles(handles);
    }

    protected void markActivity() {
        lastTime = Clock.now();
    }

    private void registerHandles(KeyPair... handles) {
        // Registration runs later on the OverdueWatcher scheduler, not on the calling thread.
        OverdueWatcher.INSTANCE.schedule(0, 5000, new HandleRegistration(this, handles));
    }

    private void unregisterHandles(KeyPair... handles) {
        OverdueWatcher.INSTANCE.schedule(0, 5000, new HandleRemoval(this, handles));
    }

    public void removeHandleById(ElementKey metadataPointedID) {
        KeyPair oldKey = null;
        synchronized (lock) {
            for(int i = 0; i < handles.length; i++) {
                if(handles[i].getInnerKey().equals(metadataPointedID)) {
                    oldKey = handles[i];
                    handles = (KeyPair[]) ArrayUtils.removeIndex(handles, i, new KeyPair[handles.length - 1]);
                    // Stepping back rechecks the index that now holds the following element, so
                    // every match is removed.
                    i--;
                }
            }
        }
        if(oldKey != null)
            unregisterHandles(oldKey);
    }

    /**
     * Adds a new search key to the Task's list of search keys
     * @param newHandle the new search key
     */
    public void addHandle(KeyPair newHandle) {
        boolean addAction = false;
        synchronized (lock) {
            int old = handles.length;
            this.handles = ArrayUtils.addIfAbsent(handles, newHandle, new KeyPair[handles.length + 1]);
            // A changed length means the handle was absent, and only then is it registered.
            addAction = old != handles.length;
        }
        if(addAction)
            registerHandles(newHandle);
    }

    public KeyPair[] getHandles() {
        // The field is read once so that the check and the removal use the same array. NONE
        // entries are left out of the result.
        KeyPair[] _handles = handles;
        if(ArrayUtils.contains(_handles, NONE))
            return ArrayUtils.removeItem(_handles, NONE, new KeyPair[_handles.length - 1]);
        return _handles;
    }

    public abstract byte getPercent();

    public abstract long getProgressBytes();

    public boolean isFinished() {
        if (getPercent() == 100)
            return true;
        return false;
    }

    public String getPercentText() {
        return Integer.toString(getPercent())+"%";
    }

    public abstract JobStatus getStatus();

    public abstract void pause(StopReason cause);

    public abstract void finish(StopReason cause);

    public abstract void requestStart(long deadline);

    public abstract void awaitCompletion(TaskMonitor progress) throws InterruptedException , ErrorEvent, TaskAbortException;

    public abstract boolean isActive();

    public final double getEta() {
        return getPriority(Clock.now());
    }

    public abstract double getPriority(long currentTime);

    /**
     * Returns the name of the entry behind the first handle, or the info's hash if there is none.
     * @return the name of the job
     */
    public String getName(){
        KeyPair[] handles = getHandles();
        // The entry name is looked up only with a handle and initialized services. Otherwise, or
        // when the lookup fails, the info hash is used.
        if (handles.length > 0 && Services2.isInitialized()) {
            try {
                ItemNode downloadEntry = (ItemNode) Services2.getManager().getDispatcher().load(null, handles[0]);
                return downloadEntry.schema().getName();
            } catch (ElementException e) {
                // fall back to the hash
            }
        }

        return info.getKey().toString();
    }

    /**
     * Progress hook; does nothing by default.
     * @param delta  the difference from the job's progress compared to the progress on the last call of this method
     * @param totalDone  the progress listener
     */
    public void onProgress(long delta, TaskMonitor totalDone) {

    }

    /**
     * Called when one of the job's files is deleted
     * @param key the file's handle that had been deleted
     */
    public void onFileDeleted(ElementKey key) {
        removeHandleById(key);
        // Deleting the last handle finishes the job.
        if (handles.length == 0) {
            finish(StopReason.FILE_DELETED);
        }
    }

    protected boolean isAlwaysNotify() {
        return false;
    }

    public void notifyProgress() {
        int n = getPercent();
        // The previous value is captured for the delta. Listeners hear only on a change, unless
        // isAlwaysNotify returns true.
        int lastPercent = this.lastPercent;
        if (n != this.lastPercent || isAlwaysNotify()) {
            // The field is read once because dispose may null it meanwhile.
            CopyOnWriteList l = this.listeners;
            if (l != null) {
                OverdueWatcher.INSTANCE.schedule(0, 5000, new ProgressNotifier(this, l, n, lastPercent));
            }

            this.lastPercent = n;
        }
    }

    protected void notifyStateChanged(String cause) {
        CopyOnWriteList l = this.listeners;
        if (l != null) {
            TransferStatus2 newState = getStatus().getState();

            ErrorEvent error = getStatus().getError();
            OverdueWatcher.INSTANCE.schedule(0, 5000, new StateNotifier(this, l, newState, error, cause));
        }
    }

    public final void addListener(ReadOptions l) {
        assert l != null;

        ErrorEvent error = null;

        TransferStatus2 newState;
        JobStatus status = getStatus();
        // The state check and the listener add are atomic under the status lock. Done jobs
        // register nothing and only receive their final result and error.
        synchronized (status) {
            newState = status.getState();
            if (newState.isDone()) {
                error = status.getError();
            }
            else {
                CopyOnWriteList ls = this.listeners;
                if (ls == null) {
                    ls = new CopyOnWriteList();
                    this.listeners = ls;
                }

                ls.add(l);
            }
        }

        // Every new listener gets one immediate callback with the current state.
        l.onTransferResult(this, newState, error);
    }

    public void removeListener(ReadOptions l) {
        CopyOnWriteList ls = this.listeners;
        if (ls != null) {
            ls.remove(l);
        }
    }

    public abstract String getStatusText();

    @Override
    public boolean equals(Object o) {
        // Streams with the same info hash count as equal, which matches hashCode.
        if (o instanceof ReadStream) {
            ReadStream t = (ReadStream)o;
            return t.info.getKey().equals(this.info.getKey());
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return info.getKey().hashCode();
    }
    public String getDisplayName() {
        return getName();
    }
}
