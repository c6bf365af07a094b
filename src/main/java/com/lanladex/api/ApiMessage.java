package com.lanladex.api;

import java.util.Arrays;

/**
 * A request or reply of the command API: an ordered list of values. In a request the first item
 * is the command name and the rest are its arguments.
 */
public class ApiMessage {

	private final Object[] items;

	public ApiMessage(Object... items) throws InterruptedException {
		this.items = items == null ? new Object[0] : items.clone();
	}

	public Object getItem(int index) {
		return items[index];
	}

	public Object[] getItems() {
		return items.clone();
	}

	public int size() {
		return items.length;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(items[i]);
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ApiMessage && Arrays.equals(items, ((ApiMessage) o).items);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(items);
	}
}
