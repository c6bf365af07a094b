/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSURL (only the members the
 * program calls), for hosts without Cocoa: a URL string with an id in the stand-in runtime (OS).
 */
package org.eclipse.swt.internal.cocoa;

import java.io.File;

public class NSURL extends NSObject {

	private final String url;

	private NSURL(String url) {
		this.url = url;
		alloc();
	}

	/** The file: URL of a path; null for a null string. */
	public static NSURL fileURLWithPath(NSString path) {
		return path == null || path.getString() == null ? null
				: new NSURL(new File(path.getString()).toURI().toString());
	}

	/** A URL of the string; null for a null string, as Cocoa answers. */
	public static NSURL URLWithString(NSString url) {
		return url == null || url.getString() == null ? null : new NSURL(url.getString());
	}

	public NSString absoluteString() {
		return NSString.stringWith(url);
	}

	public String toString() {
		return url;
	}
}
