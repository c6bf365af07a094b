/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSApplication (only the
 * members the program calls), for hosts without Cocoa: one application whose main menu holds the
 * standard application menu (About, Preferences, Services, Hide, Quit, with separators), which
 * nothing on this host shows.
 */
package org.eclipse.swt.internal.cocoa;

public class NSApplication extends NSObject {

	private static NSApplication shared;

	private final NSMenu mainMenu = new NSMenu();
	private id delegate;

	private NSApplication() {
		alloc();
		NSMenu appMenu = new NSMenu();
		appMenu.add("About", null);
		appMenu.add("-", null);
		appMenu.add("Preferences…", null);
		appMenu.add("-", null);
		appMenu.add("Services", new NSMenu());
		appMenu.add("-", null);
		appMenu.add("Hide", null);
		appMenu.add("Hide Others", null);
		appMenu.add("Show All", null);
		appMenu.add("-", null);
		appMenu.add("Quit", null);
		mainMenu.add("", appMenu);
	}

	public static synchronized NSApplication sharedApplication() {
		if (shared == null) {
			shared = new NSApplication();
		}
		return shared;
	}

	public NSMenu mainMenu() {
		return mainMenu;
	}

	public void setDelegate(id delegate) {
		this.delegate = delegate;
	}

	public id delegate() {
		return delegate;
	}
}
