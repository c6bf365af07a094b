package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spreads one share up the folder tree: starting at the entry's folder, each element is unlocked with the
 * share's ACL entry and every key met on the way is reported to the observer. When the climb ends
 * (at the user's root, or on a failure) the observer hears so once.
 */
public class ClearanceClimber {

	private static final Logger log = LoggerFactory.getLogger(ClearanceClimber.class);

	private final ShareObserver observer;

	private final KeyPair token;

	private final ElementKey target;

	private final AclEntry entry;

	public ClearanceClimber(ShareObserver observer, KeyPair token, ElementKey target, AclEntry entry) {
		this.observer = observer;
		this.token = token;
		this.target = target;
		this.entry = entry;
	}

	public void start() {
		Services2.getManager().getDispatcher().addListener(new KeyPair(token.getOuterKey(), entry.getPrincipal()),
				new ClearanceClimber2(this, entry));
	}

	/** The element next was reached and opens with key. */
	public void reportSharing(ElementKey next, Key2 key) {
		observer.onRecordAdded(entry.getPrincipal(), token, token.getOuterKey(), next, key);
	}

	public void finish() {
		observer.onClearanceChanged(this, target);
	}

	public void onFailure(ElementException error) {
		log.warn("Sharing " + token + " with " + entry.getPrincipal() + " stopped", error);
		observer.onClearanceChanged(this, target);
	}
}
