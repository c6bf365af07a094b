/*
 * Adapts a SelectionKey to InterestListener, switching its read or write interest bit on and off
 * while leaving the key's other interest bits as they are.
 */
package app.ui;

import java.nio.channels.SelectionKey;

public class SelectionKeyWrapper implements InterestListener {

	private final SelectionKey selectionKey;

	public SelectionKeyWrapper(SelectionKey selectionKey) {
		this.selectionKey = selectionKey;
	}

	/**
	 * Both setters read, modify and write interestOps under this wrapper's lock, so two calls on
	 * one wrapper cannot lose each other's bit.
	 */
	public synchronized void setReadInterest(boolean interested) {
		if (interested)
			selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_READ);
		else
			selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_READ);
	}

	public synchronized void setWriteInterest(boolean interested) {
		if (interested)
			selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
		else
			selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
	}

	@Override
	public String toString() {
		return "interested: " + selectionKey.interestOps() + ", ready: " + selectionKey.readyOps(); //NON-NLS
	}
}
