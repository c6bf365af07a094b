/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.SWTApplicationDelegate, for
 * hosts without Cocoa: the program only takes its name.
 */
package org.eclipse.swt.internal.cocoa;

public class SWTApplicationDelegate extends NSObject {
}
