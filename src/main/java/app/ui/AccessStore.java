package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quotas of the accounts and groups whose items this client writes, as the AccessControls
 * their transactions count against (SecuredEntry.getAccessControl). A scope's quota is asked of
 * the identity service (ChunkAction, answered by ChunkReply) under the key its members sign with
 * the first time the scope is resolved, and kept until refresh asks again. No answer, no quota:
 * resolve then fails, it never hands out a made-up one.
 */
public class AccessStore {

	private final UserManager manager;

	private final Map scopes = new ConcurrentHashMap();

	public AccessStore(UserManager manager) {
		this.manager = manager;
	}

	/**
	 * The access control of the scope; its quota is fetched first when none is kept.
	 */
	public AccessControl resolve(ElementKey scopeKey, Signature signature) throws StoreException {
		ScopeAccess access = (ScopeAccess) scopes.get(scopeKey);
		if (access == null) {
			access = new ScopeAccess(scopeKey, signature, fetch(signature));
			scopes.put(scopeKey, access);
		}
		return access;
	}

	/**
	 * Sends the quota request signed with the given key; the answer is read from the returned sink.
	 */
	public ChunkSink2 request(Signature signature) {
		ChunkSink2 answer = new ChunkSink2();
		manager.getTaskQueue().onReceipt(answer, signature);
		return answer;
	}

	private Quota fetch(Signature signature) throws StoreException {
		try {
			return request(signature).getValue();
		} catch (ItemException e) {
			throw new StoreException("no quota received", e);
		}
	}

	private class ScopeAccess implements AccessControl {
		private final ElementKey scopeKey;
		private final Signature signature;
		private volatile Quota quota;

		ScopeAccess(ElementKey scopeKey, Signature signature, Quota quota) {
			this.scopeKey = scopeKey;
			this.signature = signature;
			this.quota = quota;
		}

		public Quota getQuota() {
			return quota;
		}

		public ElementKey getScopeKey() {
			return scopeKey;
		}

		/**
		 * Asks for the quota again. Without an answer the scope is dropped, so the next resolve asks
		 * anew (and fails while none comes), and the failure is thrown.
		 */
		public void refresh() {
			try {
				quota = fetch(signature);
			} catch (StoreException e) {
				scopes.remove(scopeKey);
				throw new StoreException2(e);
			}
		}
	}
}
