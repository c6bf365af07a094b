package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublicShareVisitor implements ElementMatcher {
	private static final Logger log = LoggerFactory.getLogger(PublicShareVisitor.class);
	private final Link6 link;

	/**
	 * Requires {@link Link6#isPublic()} to be true
	 */
	public PublicShareVisitor(Link6 link) {
		this.link = link;
		assert link.isPublic();
	}

	/**
	 * A null payload detaches the node. A setPayload failure is rethrown while Services2 is
	 * uninitialised and detaches otherwise. Other ElementExceptions are logged and wrapped.
	 */
	public void process(Element2 node) throws ElementSecurityException {
		try {
			ItemNode i = (ItemNode) node;
			
			if (link.getPayload() == null) {
				// Link detached
				i.setForcePublic(false);
			} else {
				try {
					i.unlockWith(link.getPayload());
					i.setForcePublic(true);
				} catch (ElementSecurityException ex) {
					if (!Services2.isInitialized()) {
						throw ex;
					}
					i.setForcePublic(false);
				}
			}
		} catch (ElementSecurityException ex) {
			throw ex;
		} catch (ElementException ex) {
			log.error(node + ", " + link, ex);
			throw new ElementSecurityException(node, ex);
		}
	}

	public boolean matches(ElementKey aNode) {
		return true;
	}

}
