package app.ui;

import java.util.Collection;

/**
 * FIFO of operations awaiting commit. The head is the one being committed.
 */
interface TransactionQueue {
	void add(Operation operation);

	boolean isEmpty();

	Operation peekHead();

	void removeHead();

	void remove(Operation operation);

	void removeForUser(ElementKey user);

	Collection loadForUser(ElementKey user);

	void close();

	int getSize();

	void clear();
}
