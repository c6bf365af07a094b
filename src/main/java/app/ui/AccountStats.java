package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The storage use of accounts as the quota displays show it: refresh re-reads an owner's quota
 * (the access control of its root node, AccessControl.refresh) once its storage use may have
 * changed (FileChecker), and then tells the quota listeners (StatusFacade) to redraw.
 */
public class AccountStats {
	private static final Logger log = LoggerFactory.getLogger(AccountStats.class);

	private final CopyOnWriteArrayList<QuotaListener> listeners = new CopyOnWriteArrayList<QuotaListener>();

	public void addQuotaListener(QuotaListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeQuotaListener(QuotaListener listener) {
		listeners.remove(listener);
	}

	/** A failed re-read is logged; the listeners are told either way. */
	public void refresh(ElementKey owner) {
		try {
			((SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(owner))).getAccessControl().refresh();
		} catch (Exception e) {
			log.warn("Could not re-read the quota of " + owner, e);
		}
		for (QuotaListener listener : listeners) {
			listener.notifyQuotaChanged();
		}
	}
}
