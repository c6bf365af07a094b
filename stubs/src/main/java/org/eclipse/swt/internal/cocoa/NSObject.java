/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSObject (only the members
 * the program calls), for hosts without Cocoa: alloc gives the object an id in the stand-in
 * runtime (OS), release takes it away.
 */
package org.eclipse.swt.internal.cocoa;

public class NSObject extends id {

	public NSObject() {
	}

	public NSObject(long id) {
		super(id);
	}

	public NSObject alloc() {
		id = OS.register(this);
		return this;
	}

	public NSObject init() {
		return this;
	}

	public void release() {
		OS.forget(id);
		id = 0;
	}
}
