package app.ui;

/**
 * Location of a sync folder that is being unlinked.
 */
class UnlinkContext implements LocationProvider {
    final RemoveSyncAction action;
    private final String localPath;
    private final SyncFolder syncPair;

    /**
     * The path is fixed when this is created. Root and owner are read from the sync folder on each
     * call.
     */
    UnlinkContext(RemoveSyncAction removeSyncAction, String path, SyncFolder syncPair) {
        action = removeSyncAction;
        localPath = path;
        this.syncPair = syncPair;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 * 
 * @see LocationProvider #getPath()
 */
    public String getPath() {
        return localPath;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 * 
 * @see LocationProvider #getRoot()
 */
    public RemoteFolder getRoot() throws ItemException {
        // Read live from the sync folder, not captured at creation.
        return syncPair.getRoot();
    }

    /***********************************************************************************************
 * {@inheritDoc}
 * 
 * @see LocationProvider #getOwner()
 */
    public ElementKey getOwner() {
        return syncPair.getOwner();
    }
}
