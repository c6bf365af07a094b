/*
 * File-backed transaction queue: executed transactions are kept in order in an in-memory list and
 * mirrored into a QueueIndex over a QueueStore. Login messages and transactions whose revision key
 * is ONE_ZERO_KEY are not mirrored. Revisions come from a lazily initialised head that is first
 * set from the last stored entry. Stored transactions re-enter the list through loadForUser.
 * Removing from the head or by value deletes from the list and the index together.
 */
package app.ui;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class FileTransactionQueue implements TransactionQueue {
	/**
	 * Null until the first add; after that, the latest revision handed out.
	 */
	Revision head;

	final LinkedList transactions;

	private final QueueStore store;

	private final QueueIndex index;

	public FileTransactionQueue(final File directory, final String name) throws FileStorageException {
		// Store errors reach FailingCallback and are rethrown as StoreException2. The index needs
		// the store, so it is built second.
		this.store = new QueueStore(new FailingCallback(this), directory, name, new PayloadCodec(),
				CompositeSerializer.DEFAULT.getProtocolSerializer());
		this.index = new QueueIndex(this.store);
		this.transactions = new LinkedList();
		this.head = null;
	}

	private Revision headForUser(final ElementKey user) {
		if (this.head == null) {
			this.head = new Revision(ElementKey.ONE_ZERO_KEY);
			// On first use the head moves to the last revision found in the index, so the next
			// revision is derived from the last stored one rather than from the default.
			this.index.visitEntries(new QueueHeadUpdater(this));
		}
		this.head = this.head.nextRevision(user);
		return this.head;
	}

	public void add(final Transaction2 t) {
		final Revision revision = headForUser(t.getSelf());
		t.setRevision(revision);
		this.transactions.addLast(t);
		if (!ElementKey.ONE_ZERO_KEY.equals(revision.key) && !(t instanceof LoginMessage)) {
			this.index.put(revision, t);
		}
	}

	public boolean isEmpty() {
		return this.transactions.isEmpty();
	}

	public Transaction2 peekHead() {
		return (Transaction2) this.transactions.getFirst();
	}

	public void removeHead() {
		// Throws NoSuchElementException on an empty list before the index is touched.
		final Revision revision = ((Transaction2) this.transactions.removeFirst())
				.getRevision();
		this.index.remove(revision);
	}

	public void remove(final Transaction2 t) {
		this.transactions.remove(t);
		this.index.remove(t.getRevision());
	}

	public void removeForUser(final ElementKey user) {
		for (final Iterator i = this.transactions.iterator(); i.hasNext();) {
			final Transaction2 t = (Transaction2) i.next();
			if (t.getSelf().equals(user)) {
				t.logout();
				i.remove();
			}
		}
	}

	public Collection loadForUser(final ElementKey user) {
		try {
			final LinkedList result = new LinkedList();
			this.index.visitEntries(new TransactionCollector(this, user, result));
			return result;
		} catch (final OutOfMemoryError ignored) {
			try {
				this.index.clear();
				return loadForUser(user);
			} catch (final StoreException e3) {
				throw new StoreException2(e3);
			} catch (final FileStorageException e4) {
				throw new StoreException2(e4);
			}
		}
	}

	public void close() {
		this.store.close();
	}

	public int getSize() {
		return this.transactions == null ? 0 : this.transactions.size();
	}

	public void clear() {
		try {
			if (this.store.isDirty()) {
				Services2.getListener().onFinished();
			}
			this.store.clear();
		} catch (final StoreException ignored) {
		}
	}
}
