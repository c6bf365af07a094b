/*
 * In-memory TransactionQueue, chosen by the monitor in debug mode. It is a plain ordered list with
 * nothing persisted, so per-user removal does nothing and loadForUser always returns a new empty
 * list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class MemoryTransactionQueue implements TransactionQueue {
	LinkedList transactions;

	public MemoryTransactionQueue() {
		this.transactions = new LinkedList();
	}

	public void add(final Transaction2 t) {
		this.transactions.add(t);
	}

	public boolean isEmpty() {
		return this.transactions.isEmpty();
	}

	public Transaction2 peekHead() {
		// Throws NoSuchElementException when empty, as does removeHead.
		return (Transaction2) this.transactions.getFirst();
	}

	public void removeHead() {
		this.transactions.removeFirst();
	}

	public void remove(final Transaction2 t) {
		this.transactions.remove(t);
	}

	public void removeForUser(final ElementKey key) {
	}

	public Collection loadForUser(final ElementKey key) {
		return new ArrayList();
	}

	public void close() {
	}

	public int getSize() {
		return this.transactions.size();
	}

	public void clear() {
		this.transactions.clear();
	}
}
