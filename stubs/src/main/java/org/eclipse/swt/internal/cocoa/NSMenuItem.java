/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSMenuItem (only the members
 * the program calls), for hosts without Cocoa: a menu item that keeps its title, state, target,
 * action and submenu.
 */
package org.eclipse.swt.internal.cocoa;

public class NSMenuItem extends NSObject {

	private final String title;
	private final NSMenu submenu;
	private boolean enabled = true;
	private id target;
	private long action;

	NSMenuItem(String title, NSMenu submenu) {
		this.title = title;
		this.submenu = submenu;
		alloc();
	}

	public NSMenu submenu() {
		return submenu;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTarget(id target) {
		this.target = target;
	}

	public void setAction(long action) {
		this.action = action;
	}

	public String toString() {
		return title;
	}
}
