/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.id (only the members the
 * program calls), for hosts without Cocoa: a Java object with an id in the stand-in runtime (OS).
 */
package org.eclipse.swt.internal.cocoa;

public class id {

	public long id;

	public id() {
	}

	public id(long id) {
		this.id = id;
	}
}
