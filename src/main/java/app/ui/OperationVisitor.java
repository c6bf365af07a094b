package app.ui;

public class OperationVisitor implements ElementMatcher {

	private final Path path;
	private final Password password;
	
	private final boolean flag;

	public OperationVisitor(Path path, Password cap, boolean loadQuota) {
		assert cap != null;
		this.password = cap;
		flag = loadQuota;
		this.path = path;
	}

	/** The password the user entered for the items this visitor opens. */
	public Password getPassword() {
		return password;
	}

	/**
	 * Accepts every key.
	 */
	public boolean matches(ElementKey aNode) {
		return true;
	}
	
	/**
	 * Any node that is neither UserEntity nor GroupElement must be an ItemGroup, and the password
	 * a CredentialsRequest, or the casts fail. Every node must be readable afterwards.
	 */
	public void process(Element2 node) throws ElementSecurityException {
		
		if (node instanceof UserEntity) {
			((UserEntity)node).beginSharing(path, password, flag);
			
		} else if (node instanceof GroupElement) {
			((GroupElement)node).unlockWith(password.getCipher());
			
		} else {
			ItemGroup i = (ItemGroup) node;
			try {
				i.commit((CredentialsRequest) password);
			} catch (AlreadyUnlockedException e) {
				throw new ElementSecurityException(e, i);
			}
		}
		
		if (!node.isReadable()) {
			throw new ElementSecurityException(node);
		}
	}
}
