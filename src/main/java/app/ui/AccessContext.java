package app.ui;

public abstract class AccessContext extends TypedRecord2 implements Cloneable {
	public abstract Key2 getKey();
    public abstract Key2 getParentKey() throws ProtocolException3;
    public abstract Key2 getFileKey();
    public abstract SealedMessage getLinkInfo();

    /**
     * The link info of a context that carries one (a public node's, a linked file's), which makes
     * its node a link (AbstractNode.hasLink); the others carry none.
     */
    public SealedMessage getLink() {
        return null;
    }

    /**
     * The key its node's parent opens with, for a context that carries a way back to its parent
     * (a linked file's, a public node's parent link); a folder's own keys carry none: null.
     */
    public Key2 getAccessKey() throws ProtocolException3 {
        return null;
    }
    public abstract boolean isFolder();
    public abstract Key2 rotateKey(AccessContext context, Key2 newSubKey);
    public abstract void grantTo(Element2 grantee, AccessContext with) throws ElementSecurityException;
    public abstract void clearLinks();
    
    public abstract void setLinkInfo(PublicKey from);
    public abstract void relinkOwner(Key2 filekey, Key2 parent, Key2 oldkey);
    
    public abstract void relinkTo(Key2 filekey, AccessContext key);
    
    public abstract void verifyAgainst(Key2 key, AccessContext context) throws ServiceException2;

    /**
     * Whether others may hold this context's keys, so the holders of its node are looked up: a
     * folder's keys are handed out when it is shared, a linked file's when it has link info.
     */
    public boolean isWatched() {
        return false;
    }

	/**
	 * Delegates to copyNode, which by default uses Object.clone, a shallow copy, so key fields are
	 * shared with the original. Because Cloneable is implemented, the catch only covers the
	 * checked exception.
	 */
	public Object clone() {
		return copyNode();
	}
	
    public AccessContext copyNode() {
		try {
			return (AccessContext)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new StoreException2();
		}
	}
}
