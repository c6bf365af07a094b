/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.NSAutoreleasePool, for hosts
 * without Cocoa: an object of the stand-in runtime (OS) with nothing to drain.
 */
package org.eclipse.swt.internal.cocoa;

public class NSAutoreleasePool extends NSObject {
}
