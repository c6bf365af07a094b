/*
 * Enumeration over a snapshot of items that resolves nodes up to 100 entries ahead of the read
 * position, so nodes load in batches as the caller advances. next always holds the item to be
 * returned and is prepared one step ahead.
 */
package app.ui;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public final class ItemEnumerator implements Enumeration {

	private final Item[] items;
	private int position;
	private int loaded;
	private Item next;

	public ItemEnumerator(List items) {
		this.items = new Item[items.size()];
		for (int i = 0; i < this.items.length; i++) {
			Item item = (Item) items.get(i);
			if (item.getNode() == null) {
				// An unresolved item is copied, so resolving it here sets the copy's node rather
				// than the caller's item.
				item = item.copy();
			}
			this.items[i] = item;			
			assert this.items[i] != null;
		}
		this.position = 0;
		this.loaded = 0;
		this.next = advance();
	}

	private Item advance() {
		Item next = null;
		// resolve nodes up to 100 items ahead of the current position
		while (loaded < Math.min(items.length, position + 100)) {
			items[loaded].resolveNode();
			loaded++;
		}
		while (next == null && position < items.length) {
			Item item = items[position];
			// Clears consumed slots so that returned items are no longer held by the array.
			items[position] = null;
			if (accept(item)) {
				next = item;
			}
			position++;
		}
		return next;
	}

	private boolean accept(Item item) {
		return true;
	}

	public boolean hasMoreElements() {
		if (next != null)
			return true;

		return false;
	}

	public Item nextItem() {
		try {
			if (next == null)
				throw new NoSuchElementException();
			return next;
		} finally {
			// Runs in finally, so the look-ahead advances after each return; past the end, next
			// stays null.
			next = advance();
		}
	}
	
	public Object nextElement() {
		return nextItem();
	}
}
