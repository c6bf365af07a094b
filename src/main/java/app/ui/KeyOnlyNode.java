/*
 * Wraps a single key so it can be passed where an AccessContext is expected; SharedNode.changeKey
 * hands one to relinkTo as the new parent. Only getKey and isFolder give an answer, and every
 * other override throws LoginEncodingException.
 */
package app.ui;

/** Holds only a key; every other operation is unsupported.
 *
 */
public class KeyOnlyNode extends AccessContext {
    /**
     * Set once by the constructor and returned unchanged by getKey.
     */
    private Key2 key;

    public KeyOnlyNode(Key2 key) {
        this.key = key;
    }

    @Override
    public void verifyAgainst(Key2 key, AccessContext parentMetaLink) {
        throw new LoginEncodingException();
    }

    /**
     * Throws like the link and key operations, so this node has no type code of its own.
     */
    @Override
    public short getType() {
        throw new LoginEncodingException();
    }

    /**
     * Returns false instead of throwing, so callers can ask this node for its kind without
     * failing.
     */
    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public SealedMessage getLinkInfo() {
        throw new LoginEncodingException();
    }

    @Override
    public Key2 getFileKey() {
        throw new LoginEncodingException();
    }

    @Override
    public Key2 getParentKey() {
        throw new LoginEncodingException();
    }

    @Override
    public Key2 getKey() {
        return key;
    }

    @Override
    public void grantTo(Element2 file, AccessContext parent) {
        throw new LoginEncodingException();
    }

    @Override
    public void relinkOwner(Key2 fileLink, Key2 keyLink, Key2 ownerLink) {
        throw new LoginEncodingException();
    }

    @Override
    public void relinkTo(Key2 newParent, AccessContext folder) {
        throw new LoginEncodingException();
    }

    @Override
    public Key2 rotateKey(AccessContext folder, Key2 oldKey) {
        throw new LoginEncodingException();
    }

    @Override
    public void clearLinks() {
        throw new LoginEncodingException();
    }

    @Override
    public void setLinkInfo(PublicKey auth) {
        throw new LoginEncodingException();
    }
}
