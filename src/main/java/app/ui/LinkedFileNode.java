/*
 * Ties a file's key to its parent folder's files key through fileLink, and can also hold owner,
 * back and key-rotation links plus sealed link info. grantTo and verifyAgainst both decrypt
 * fileLink with the folder's getFilesKey(). relinkTo, rotateKey and relinkOwner rebuild fileLink
 * when the folder or the key changes. readBody and writeBody carry the five message fields as
 * tagged chunks after the parent class's body. The two transient keys are never written.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Objects;

/** Links a file's key to the files key of its folder.
 *
 */
public class LinkedFileNode extends AccessContext {
    private KeyMessage keyLink;

    private SealedMessage linkInfo;

    private KeyMessage backLink;

    private KeyMessage ownerLink;

    private KeyMessage fileLink;

    /**
     * Only the key constructor sets fileKey, and no method here assigns parentKey, so both are
     * null on a node filled by readBody.
     */
    private transient Key2 fileKey;
    private transient Key2 parentKey;

    /**
     * grantTo gets fileKey back by decrypting fileLink with the parent folder's getFilesKey(), so
     * that key is the one to pass as folderCode.
     */
    public LinkedFileNode(Key2 fileKey, Key2 folderCode) {
        this.fileKey = fileKey;
        this.fileLink = new KeyMessage(folderCode, fileKey);
    }

    @Override
    public void verifyAgainst(Key2 ownerCode, AccessContext node) throws ServiceException2 {
        // The cast needs a FolderKeys node, or it throws ClassCastException. A decrypt failure is
        // rethrown as ServiceException2, and so is a result that differs from ownerCode.
        FolderKeys folder = (FolderKeys) node;
        try {
            if (!ownerCode.equals(fileLink.decrypt(folder.getFilesKey())))
                throw new ServiceException2("Parent files key is not properly linked to file key");
        } catch (ProtocolException3 e) {
            throw new ServiceException2(e);
        }
    }

    /** Gives the file its key, decrypted with the parent folder's files key.
     *
     * @param file the file that receives the key
     * @param parent the parent folder
     * @throws LocalFileType if the key could not be obtained
     */
    @Override
    public synchronized void grantTo(Element2 file, AccessContext parent) throws LocalFileType {
        // The parent must be a FolderKeys. A null files key is reported before any decrypt is
        // tried, and both kinds of decrypt failure are wrapped together with the file.
        Key2 filesKey = ((FolderKeys) parent).getFilesKey();
        try {
            if (filesKey == null) throw new LocalFileType(file);
            file.setFileKey(fileLink.decrypt(filesKey));
        } catch (DecryptionException e) {
            throw new LocalFileType(file, e);

        } catch (ProtocolException3 e) {
            throw new LocalFileType(file, e);
        }
    }

    @Override
    public void setLinkInfo(PublicKey auth) {
        throw new LoginEncodingException(); //should never be called on a linked node
    }

    /**
     * relinkTo and rotateKey rebuild backLink, ownerLink and keyLink only when this returns true.
     */
    public boolean hasLinkInfo() {
        assert this.linkInfo == null;
        if (this.linkInfo != null)
            return true;
        else
            return false;
    }

    @Override
    public SealedMessage getLinkInfo() {
        return linkInfo;
    }

    @Override
    public SealedMessage getLink() {
        return linkInfo;
    }

    /**
     * True exactly when sealed link info is present.
     */
    @Override
    public boolean isWatched() {
        return linkInfo != null;
    }

    /**
     * fileLink is kept, so grantTo still works after the optional links are dropped.
     */
    @Override
    public void clearLinks() {
        this.ownerLink = null;
        this.backLink = null;
        this.keyLink = null;
        this.linkInfo = null;
    }

    @Override
    public void relinkTo(Key2 oldParent, AccessContext newFolder) {
        // Pairs the new folder's files key with the first argument, so grantTo will later hand out
        // that argument as the file key.
        this.fileLink = new KeyMessage(
                ((FolderKeys) newFolder).getFilesKey(), oldParent);
        if (hasLinkInfo()) {
            // Built from the transient fileKey and parentKey and from the new folder's own key.
            this.backLink = new KeyMessage(this.fileKey, this.parentKey);
            this.ownerLink = new KeyMessage(newFolder.getKey(), this.fileKey);
        }
    }

    @Override
    public Key2 getFileKey() {
        return fileKey;
    }

    /**
     * This node has no key of its own and throws here; the file's key is reached through
     * getFileKey.
     */
    @Override
    public Key2 getKey() {
        throw new LoginEncodingException();
    }

    /**
     * Same value as getParentKey.
     */
    @Override
    public Key2 getAccessKey() throws ProtocolException3 {
        return getParentKey();
    }

    @Override
    public Key2 getParentKey() {
        return parentKey;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public Key2 rotateKey(AccessContext folder, Key2 fileKey) {
        // The parameter fileKey shadows the field, and the field is left unchanged. The method
        // returns the next key, which the caller must store.
        FolderKeys fold = (FolderKeys) folder;
        Key2 newKey = fileKey.nextKey();
        // keyLink, from the old key to the new one, is made only when link info exists. fileLink
        // is always rebuilt under the folder's files key.
        if (hasLinkInfo())
            this.keyLink = new KeyMessage(fileKey, newKey);
        this.fileLink = new KeyMessage(fold.getFilesKey(), newKey);
        return newKey;
    }

    @Override
    public void relinkOwner(Key2 newLink, Key2 oldLinkOnly, Key2 folderLink) {
        // Only fileLink is rebuilt, pairing folderLink with newLink.
        this.fileLink = new KeyMessage(folderLink, newLink);
    }

    @Override
    public boolean equals(Object other) {
        // Compares the four KeyMessage links only; linkInfo and the transient keys take no part,
        // and hashCode uses the same four fields, so the two stay consistent.
        if (other instanceof LinkedFileNode) {
            LinkedFileNode o2 = (LinkedFileNode) other;
            if (Objects.equals(this.fileLink, o2.fileLink) && Objects.equals(this.keyLink, o2.keyLink)
                    && Objects.equals(this.ownerLink, o2.ownerLink) && Objects.equals(this.backLink, o2.backLink))
                return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        return new HashBuilder().appendObject(fileLink).appendObject(keyLink)
                .appendObject(ownerLink).appendObject(backLink).toHashCode();
    }

    @Override
    public short getType() {
        // Type code for this kind of node; LoginNode, PublicNode and SharedNode each return a
        // different value.
        return 54;
    }

    /**
     * Leaves every field null for readBody to fill.
     */
    public LinkedFileNode() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        // Reads the parent's body first, then a one-byte count of tagged chunks. Each chunk is
        // matched by its tag, so field order is free, and unknown tags go to addChunk.
        int parentCount = super.readBody(buf);
        byte fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int flags = Codec2.readChunkLength(buf);
            int tag = buf.getInt();
            int old_pos = buf.position();
            switch (tag) {
                case -264423066:
                    this.backLink = KeyMessage.read(buf);
                    break;
                case -981504231:
                    this.keyLink = KeyMessage.read(buf);
                    break;
                case -897048717:
                    this.linkInfo = SealedMessage.fromBytes(buf);
                    break;
                case 2019067985:
                    this.ownerLink = KeyMessage.read(buf);
                    break;
                case 1029640241:
                    this.fileLink = KeyMessage.read(buf);
                    break;
                default:
                    addChunk(buf, flags, tag, parentCount);
            }
            // Moves the buffer to the end of the chunk, whatever the case above read.
            skipChunkRemainder(buf, old_pos, flags, tag);
        }
        // One level for this class on top of the parent's count.
        return 1 + parentCount;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int parentCount = super.writeBody(buf);
        byte fieldCount = 0;
        // Reserves the header, which writeLevels fills once fieldCount is known. Only non-null
        // fields are written, and readBody leaves the missing ones null.
        int header = writePlaceholder(buf);
        int old_pos;
        if (this.keyLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -981504231);
            this.keyLink.toBytes(buf);
            // Fills in the chunk length now that the payload has been written.
            patchLength(buf, old_pos);
        }
        if (this.backLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -264423066);
            this.backLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.fileLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 1029640241);
            this.fileLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.ownerLink != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, 2019067985);
            this.ownerLink.toBytes(buf);
            patchLength(buf, old_pos);
        }
        if (this.linkInfo != null) {
            fieldCount++;
            old_pos = writeHeaderPlaceholder(buf, -897048717);
            this.linkInfo.toBytes(buf);
            patchLength(buf, old_pos);
        }
        writeLevels(buf, fieldCount, header, parentCount);
        return 1 + parentCount;
    }
}
