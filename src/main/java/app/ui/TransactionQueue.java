/*
 * Ordered queue of executed transactions awaiting commit, read and removed at the head, with
 * in-memory and file-backed implementations.
 */
package app.ui;
import java.io.IOException;

import java.util.Collection;

interface TransactionQueue {
	void add(Transaction2 operation) throws CacheException;

	boolean isEmpty();

	Transaction2 peekHead();

	void removeHead();

	void remove(Transaction2 operation);

	void removeForUser(ElementKey user);

	Collection loadForUser(ElementKey user);

	void close();

	int getSize();

	void clear() throws IOException;
}
