package app.ui;

/** Holds only a key; every other operation is unsupported.
 *
 */
public class KeyOnlyNode extends AccessContext {
    /**
     * Set only by the constructor and never serialized here.
     */
    private BlockCipher key;

    /**
     * Carries a bare key where an AccessContext is required, as SharedNode.changeKey does for
     * relinkTo. Every method except getKey and isFolder throws LoginEncodingException.
     */
    public KeyOnlyNode(BlockCipher key) {
        this.key = key;
    }

    @Override
    public void verifyAgainst(BlockCipher key, AccessContext parentMetaLink) {
        throw new LoginEncodingException();
    }

    @Override
    public short getType() {
        throw new LoginEncodingException();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public SealedMessage getLinkInfo() {
        throw new LoginEncodingException();
    }

    @Override
    public BlockCipher getFileKey() {
        throw new LoginEncodingException();
    }

    @Override
    public BlockCipher getParentKey() {
        throw new LoginEncodingException();
    }

    @Override
    public BlockCipher getKey() {
        return key;
    }

    @Override
    public void grantTo(FileEvent file, AccessContext parent) {
        throw new LoginEncodingException();
    }

    @Override
    public void relinkOwner(BlockCipher fileLink, BlockCipher keyLink, BlockCipher ownerLink) {
        throw new LoginEncodingException();
    }

    @Override
    public void relinkTo(BlockCipher newParent, AccessContext folder) {
        throw new LoginEncodingException();
    }

    @Override
    public BlockCipher rotateKey(AccessContext folder, BlockCipher oldKey) {
        throw new LoginEncodingException();
    }

    @Override
    public void clearLinks() {
        throw new LoginEncodingException();
    }

    @Override
    public void setLinkInfo(Certificate auth) {
        throw new LoginEncodingException();
    }
}
