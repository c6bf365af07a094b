/*
 * An abstract entry whose tree context is a FolderKeys that holds a password key, used here for
 * the password state and for path access checks. Several container hooks return fixed answers: no
 * backup or sync folder, no location match, and never locked or hidden. The recycle bin is looked
 * up through the entity's access rights and reached as a child reference, and path resolution
 * falls back to it. Access and write checks compare against this entry's own key.
 */
package app.ui;

import lombok.SneakyThrows;

public abstract class SecuredEntry extends Folder2 {
    public SecuredEntry(KeyPair Main) {
        super(Main);
        // The assertion only runs when assertions are enabled, so the inner-key precondition is
        // not enforced otherwise.
        assert Main.getInnerKey().isInSet();
    }

    public UserRoot getRootFolder() {return ItemManager.getRootStore();}

    /**
     * Always throws here, so callers get an error unless a subclass overrides this method.
     */
    public ContainerNode openEntryStream() throws ItemException {throw new LoginEncodingException();}


    @Override
    public Password getParentPath() throws ItemException {return ((FolderKeys)getEntity().getTreeContext()).getPasswordKey();}

    @Override
    public BackupConfig getBackupConfig() {return null;}

    @Override
    public Folder2 getAccessInfo() {return getRootFolder();}

    @Override
    public SyncFolder getSyncFolder() {return null;}

    public RecycleBin2 getRecycleBin() throws ServiceException3 {
        final ElementKey key = getEntity().getAccessRights().getByTag((byte) 27);
        // A missing key ends in ServiceException3, which resolvePathWithTimeout turns back into
        // its own NoMatchException.
        if (key == null) throw new ServiceException3();
        return (RecycleBin2)ItemManager.getInstance().getChildRef(getEntity(),key); }

    public boolean isVirtual() {return false;}

    /**
     * Whether this entry's tree is the signed-in user's own: a check of the whole account walks
     * it (FileChecker), so a file in it holds content the walk has met.
     */
    public boolean isMirrored() throws ItemException {return equals(ItemManager.getCurrentRoot());}

    /** Whether the logged-in user may edit this identity's data; RemoteUser decides for a user. */
    public boolean isEditable() throws ItemException {return false;}

    public boolean isPasswordProtected() {return ((FolderKeys)getEntity().getTreeContext()).hasPassword();}

    public abstract boolean isShared() throws ItemException;

    @Override
    public boolean isAccessibleBy(Password path) {
        // A null path is never accepted; otherwise it must equal the stored password key.
        return path != null && path.equals(((FolderKeys)getEntity().getTreeContext()).getPasswordKey());
    }

    @Override
    public boolean matchesLocation(Folder2 folder) {return false;}

    public boolean hasChildItems() throws ItemException {return hasChildren();}

    public boolean isHidden() throws ItemException {return false;}

    @Override
    public boolean isLocked() {return false;}

    @Override
    public AbstractItemNode resolvePathWithTimeout(final Path path, final long n) throws InterruptedException, NoMatchException, ItemException {
        try { return super.resolvePathWithTimeout(path, n); }
        catch(NoMatchException notFound) {
            // Only a failed normal lookup whose first name is the trash name is retried against
            // the recycle bin; if no bin exists, the original not-found error is rethrown.
            if (path.getFirstName().equals(RecycleBin.TRASH_NAME))
                try { return getRecycleBin(); }
                catch(ServiceException3 missingBin) { throw notFound; }
            throw notFound;
        }
    }

    public boolean canAccess(AbstractItemNode node) throws ItemException {
        // Public nodes, RemoteUser and GroupFolder are always allowed; any other node needs an
        // owner key equal to this entry's key.
        if (!node.isPublic() && !(node instanceof RemoteUser) && !(node instanceof GroupFolder))
            return node.getOwnerKey().equals(getKey());
        return true;
    }

    @Override
    public ProgressTracker newSizeHolder() throws ItemException {
        final ProgressTracker tracker = super.newSizeHolder();
        // A tracker with a count of 0 that was not cancelled becomes null, but a cancelled one is
        // still returned even with a count of 0.
        return tracker.getCount() == 0 && !tracker.isCancelled() ? null : tracker;
    }

    public abstract void addEntry(FailureReporter reporter,Relation entry, ElementKey owner, String name) throws ItemException;

    protected boolean canWrite() throws ItemException {
        final ElementKey key = getKey();
        // Keys of type eleven or twenty skip the WRITE permission check.
        return key.isTypeEleven() || key.isTypeTwenty() ? true : getPermissions().allows(Permission.WRITE);
    }

    public abstract boolean contains(ElementKey key);

    public abstract ElementKey[] getMemberKeys();

    public Signature getSignature() throws ItemException {
        // Node errors are wrapped so callers only handle ItemException.
        try {return ((FolderAccess)getEntity()).getDefaultKey();}
        catch(ElementException nodeError) {throw new ItemException(nodeError);}
    }

    // ItemException leaves this method undeclared
    @SneakyThrows
    public AccessControl getAccessControl() {
        // The access control is resolved by the configured access store from this entry's key and
        // the key fetched from the entity.
        try {return Services2.getConfig().getAccessStore().resolve(getKey(),((FolderAccess)getEntity()).fetchKey());}
        catch(StoreException storeError) {throw new ItemException(storeError);}
        catch(ElementException nodeError) {throw new ItemException(nodeError);}
        catch(PurchaseException purchaseError) {throw new ItemException(purchaseError);}
    }

    public abstract boolean isAccessControlled() throws ItemException;
}
