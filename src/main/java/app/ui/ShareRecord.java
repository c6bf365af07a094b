package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The principals that hold one shared item (see ShareRegistry), each with the token (key pair)
 * it holds it by. holders is the live set of principals.
 */
public class ShareRecord {
	private final ElementKey target;
	public final Set holders = new LinkedHashSet();
	private final Map tokens = new HashMap();

	public ShareRecord(ElementKey target) {
		this.target = target;
	}

	public ElementKey getTarget() {
		return target;
	}

	public synchronized void add(ElementKey principal, KeyPair token) {
		holders.add(principal);
		tokens.put(principal, token);
	}

	public synchronized KeyPair getToken(ElementKey principal) {
		return (KeyPair) tokens.get(principal);
	}

	/**
	 * True when a principal holds the item in its own space, i.e. by a token whose outer key is
	 * the principal itself.
	 */
	public synchronized boolean isHeldByOwner() {
		for (Object o : tokens.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			KeyPair token = (KeyPair) e.getValue();
			if (token != null && e.getKey().equals(token.getOuterKey()))
				return true;
		}
		return false;
	}

	/** A copy of the principals holding the item. */
	public synchronized ArrayList snapshotKeys() {
		return new ArrayList(holders);
	}

	@Override
	public synchronized String toString() {
		return "ShareRecord[" + target + " held by " + holders + "]";
	}
}
