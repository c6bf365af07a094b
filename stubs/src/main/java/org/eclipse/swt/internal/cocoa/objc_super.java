/*
 * Stand-in for SWT's macOS-only struct org.eclipse.swt.internal.cocoa.objc_super (only the fields
 * the program sets), for hosts without Cocoa.
 */
package org.eclipse.swt.internal.cocoa;

public class objc_super {

	public long receiver;

	public long super_class;
}
