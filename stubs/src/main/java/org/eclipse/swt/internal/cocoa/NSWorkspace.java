/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSWorkspace (only the
 * members the program calls), for hosts without Cocoa: a workspace with no application to open
 * anything, so openURL answers false.
 */
package org.eclipse.swt.internal.cocoa;

public class NSWorkspace extends NSObject {

	private static final NSWorkspace SHARED = new NSWorkspace();

	public static NSWorkspace sharedWorkspace() {
		return SHARED;
	}

	public boolean openURL(NSURL url) {
		return false;
	}
}
