/*
 * Java wrapper for instances of the delegate class that CocoaUIEnhancer registers.
 */
package com.lanladex.platform;

import org.eclipse.swt.internal.cocoa.NSObject;

public class SWTCocoaEnhancerDelegate extends NSObject {

	public SWTCocoaEnhancerDelegate() {
		super();
	}

	public SWTCocoaEnhancerDelegate(int id) {
		super(id);
	}

}
