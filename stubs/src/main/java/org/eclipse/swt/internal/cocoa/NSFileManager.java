/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSFileManager (only the
 * members the program calls), for hosts without Cocoa: it asks this host's file system.
 */
package org.eclipse.swt.internal.cocoa;

import java.io.File;

public class NSFileManager extends NSObject {

	private static final NSFileManager DEFAULT = new NSFileManager();

	public static NSFileManager defaultManager() {
		return DEFAULT;
	}

	public boolean fileExistsAtPath(NSString path) {
		return path != null && path.getString() != null && new File(path.getString()).exists();
	}
}
