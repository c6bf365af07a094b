/*
 * Applies a change to a locked ItemGroup with the requested key pair. Before the change, it saves
 * the group's access key. getLockRequest then builds its signature entry from the first record and
 * that saved key, so performWork must run before getLockRequest.
 */
package app.ui;

import java.util.Collection;

public class ExclusiveWriteOperation extends Transaction2
{
    private AsymmetricKeyPair request;
    private final CredentialsRequest parent;
    /**
     * Always null; it is passed as the first argument to applyChange.
     */
    private final CredentialsRequest stop = null;
    private final boolean ignoreMissing;
    private PrivateKey result;

    /**
     * Leaves request null, so performWork would fail on request.getPrivateKey().
     */
    public ExclusiveWriteOperation()
    {
        parent = null;
        ignoreMissing = false;
        // direct construction is not expected; assertions report it
        assert false;
    }

    public ExclusiveWriteOperation(ItemGroup group, AsymmetricKeyPair request, CredentialsRequest parent, boolean ignoreMissing)
    {
        super(group);
        this.request = request;
        this.parent = parent;
        this.ignoreMissing = ignoreMissing;
    }

    protected boolean isTrackable()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see app.ui.Operation#collectPeers(app.ui.FileEvent[])
     */
    protected Collection collectPeers(FileEvent[] records)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder) throws CacheException, ElementSecurityException
    {
        try
        {
            ItemGroup group = (ItemGroup)holder.getOriginalLocks()[0];
            // Read before applyChange, so result holds the access key from before the change.
            result = group.getSharedNode().getAccess();
            group.applyChange(stop, parent, request.getPrivateKey(), request.getPublicKey(), ignoreMissing);
        }
        catch(LocalFileType e)
        {
            // A LocalFileType raised by the change is rethrown wrapped in CacheException.
            throw new CacheException(e);
        }
    }

    /* (non-Javadoc)
     * @see app.ui.Operation#getLockRequest(app.ui.FileEvent[])
     */
    protected EntryBase getLockRequest(Element2[] records)
    {
        // records[0] is cast to KeyHolder, so the first record must implement it.
        return new FileEntry(new EncryptedSignature((KeyHolder)records[0], result));
    }

    /* (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 0xe7;
    }
}
