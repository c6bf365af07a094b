/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSMenu (only the members the
 * program calls), for hosts without Cocoa: a list of menu items.
 */
package org.eclipse.swt.internal.cocoa;

import java.util.ArrayList;
import java.util.List;

public class NSMenu extends NSObject {

	private final List<NSMenuItem> items = new ArrayList<NSMenuItem>();

	NSMenu() {
		alloc();
	}

	NSMenuItem add(String title, NSMenu submenu) {
		NSMenuItem item = new NSMenuItem(title, submenu);
		items.add(item);
		return item;
	}

	/** The item at index; null outside the menu, as Cocoa answers nil. */
	public NSMenuItem itemAtIndex(long index) {
		return index >= 0 && index < items.size() ? items.get((int) index) : null;
	}

	public void removeItemAtIndex(long index) {
		if (index >= 0 && index < items.size()) {
			items.remove((int) index);
		}
	}
}
