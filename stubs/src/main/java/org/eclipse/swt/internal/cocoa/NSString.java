/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSString (only the members
 * the program calls), for hosts without Cocoa: a Java string with an id in the stand-in runtime
 * (OS).
 */
package org.eclipse.swt.internal.cocoa;

public class NSString extends NSObject {

	private final String value;

	/** The string object with this id, as made by stringWith or a runtime function. */
	public NSString(long id) {
		super(id);
		Object known = OS.lookup(id);
		this.value = known instanceof NSString ? ((NSString) known).value : null;
	}

	private NSString(String value) {
		this.value = value;
	}

	public static NSString stringWith(String value) {
		NSString s = new NSString(value);
		s.alloc();
		return s;
	}

	public String getString() {
		return value;
	}
}
