/*
 * Extends FolderKeys with three optional parts. parentLink is checked in applyKeys and
 * verifyAgainst and rebuilt by relinkTo and rekeyFolder. linkInfo is the node key sealed for a
 * public key, which decryptWithPrivateKey opens. publicKey is a copy of the node key that publish
 * uses directly. rekey reseals linkInfo and refreshes publicKey, and the three fields are
 * serialized after FolderKeys's body.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

// Folder node that may carry a link to its parent folder, sealed link info and a public key.
public class PublicNode extends FolderKeys {
    /**
     * Built from the node's file key and a back key; getParentKey decrypts it with getFileKey().
     */
    private KeyMessage parentLink;

    private SealedMessage linkInfo;

    /**
     * When set, it holds the value of getKey() from the last setPublic(true) or rekey; isPublic
     * only checks that it is non-null.
     */
    private Key2 publicKey;

    protected PublicNode(Key2 fileKey, Key2 folderKey) {
        super(fileKey, folderKey, false);
    }

    public PublicNode(Key2 publicFileKey, Key2 filesKey,
            Key2 backKey) {
        // Runs first so getFileKey() is set before it is used to build parentLink.
        this(publicFileKey, filesKey);
        this.parentLink = new KeyMessage(getFileKey(), backKey);
    }

    @Override
    protected void applyKeys(Key2 key, AccessContext target) throws ServiceException2 {
        super.applyKeys(key, target);
        // Versions are checked only when a parent link exists, and a failure is wrapped in
        // ServiceException2.
        if (this.parentLink != null) {
            try {
                this.parentLink.checkVersions(getFileKey(), target.getFileKey());
            } catch (ProtocolException3 e) {
                throw new ServiceException2(e);
            }
        }
    }

    @Override
    public void verifyAgainst(Key2 parentKey, AccessContext node) throws ServiceException2 {
        try {
            super.verifyAgainst(parentKey, node);
            if (this.parentLink != null) {
                // The parent key decrypted with this node's file key must match the given node's
                // file key; the string labels the check.
                checkKey(this.parentLink.decrypt(getFileKey()), node.getFileKey(), "ParentMetaLink");
            }
        } catch (ProtocolException3 e) {
            throw new ServiceException2(e);
        }
    }

    @Override
    @SneakyThrows
    public synchronized void decryptWithPrivateKey(Element2 file, PrivateKey catalog) {
        // Needs link info. The private key opens it to get the key passed to decryptWithPowerKey,
        // and either failure becomes LocalFileType without a cause.
        if (hasLinkInfo()) {
            try {
                decryptWithPowerKey(file, linkInfo.decrypt(catalog));
            } catch (ProtocolException3 e) {
                throw new LocalFileType(file);
            }
        } else
            throw new LocalFileType(file);
    }

    public synchronized void publish(Element2 file) throws LocalFileType, ElementSecurityException, AlreadyUnlockedException {
        // A node that is not public throws FatalRuntimeException instead of a checked exception.
        if (isPublic())
            decryptWithPowerKey(file, publicKey);
        else 
            throw new FatalRuntimeException();
    }

    @Override
    public void rekey(Key2 newKey, AccessContext keys) {
        // Runs after super.rekey, so the reseal and the new publicKey use the key getKey() returns
        // afterwards.
        super.rekey(newKey, keys);
        if (hasLinkInfo())
            this.linkInfo = this.linkInfo.reseal(getKey());
        // Updated only if the node is already public, so rekey never makes a node public.
        if (this.publicKey != null)
            this.publicKey = getKey();
    }

    @Override
    public void setLinkInfo(PublicKey auth)
    {
        // Seals the current key for auth and replaces any earlier link info.
        this.linkInfo =  new SealedMessage(auth, getKey());
    }

    @Override
    public Key2 getAccessKey() throws ProtocolException3 {
        return getParentKey();
    }

    @Override
    public Key2 getParentKey() throws ProtocolException3 {
        // Null when there is no parent link or no file key to decrypt it with.
        if (this.parentLink != null)
            if (getFileKey() == null)
                return null;
            else
                return this.parentLink.decrypt(getFileKey());
        else
            return null;
    }

    /** Move the node or similar in this context. */
    @Override
    public void relinkTo(Key2 newKey, AccessContext parent) {
        // parentLink is rebuilt after super, so it uses the updated file key and points at the new
        // parent's file key.
        super.relinkTo(newKey, parent);
        if (this.parentLink != null)
            this.parentLink = new KeyMessage(getFileKey(), parent.getFileKey());
    }

    @Override
    public void rekeyFolder(Key2 key, AccessContext parent) {
        super.rekeyFolder(key, parent);
        if (this.parentLink != null)
            this.parentLink = new KeyMessage(getFileKey(), parent.getFileKey());
    }

    public boolean hasLinkInfo() {
        if (this.linkInfo != null)
            return true;
        else
            return false;
    }

    @Override
    public SealedMessage getLinkInfo() {
        return this.linkInfo;
    }

    @Override
    public SealedMessage getLink() {
        return this.linkInfo;
    }

    /**
     * Same sealing as setLinkInfo, but it also returns the new message.
     */
    @Override
    public SealedMessage sealFor(PublicKey publicAccess) {
        this.linkInfo = new SealedMessage(publicAccess, getKey());
        return this.linkInfo;
    }

    /**
     * Only linkInfo is dropped; parentLink and publicKey are kept.
     */
    @Override
    public void clearLinks() {
        this.linkInfo = null;
    }

    public boolean isPublic() {
        return publicKey != null;
    }

    public void setPublic(boolean b) {
        // setPublic(true) copies the current key, so the key must already be set.
        assert getKey() != null;
        if (b)
            publicKey = getKey();
        else
            publicKey = null;
    }

    @Override
    public short getType() {
        return 53;
    }

    public PublicNode() {
    }

    /**
     * Parent body first, then a one-byte count of tagged chunks. Unknown tags go to addChunk, and
     * skipChunkRemainder moves to each chunk's end.
     */
    @Override
    public int readBody(ByteBuffer buf) {
        int parentCount = super.readBody(buf);
        byte fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int flags = Codec2.readChunkLength(buf);
            int tag = buf.getInt();
            int old_pos = buf.position();
            switch (tag) {
                case 1062621103:
                    this.linkInfo = SealedMessage.fromBytes(buf);
                    break;
                case -1858595439:
                    this.publicKey = Key2.readKey(buf);
                    break;
                case -264423066:
                    this.parentLink = KeyMessage.read(buf);
                    break;
                default:
                    addChunk(buf, flags, tag, parentCount);
            }
            skipChunkRemainder(buf, old_pos, flags, tag);
       }
        return 1 + parentCount;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int parentCount = super.writeBody(buf);
        byte fieldCount = 0;
        int header = writePlaceholder(buf);
        int old_pos;

        // Null fields are left out, and readBody then leaves them null.
        if (this.linkInfo != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1062621103);
            this.linkInfo.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.parentLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -264423066);
            this.parentLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.publicKey != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -1858595439);
            this.publicKey.toBytes(buf);
            patchLength(buf, old_pos);
        }
        writeLevels(buf, fieldCount, header, parentCount);
        return 1 + parentCount;
    }

}
