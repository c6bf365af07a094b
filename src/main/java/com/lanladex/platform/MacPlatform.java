/*
 * Mac platform that switches the native layer into Cocoa mode and connects the CocoaUIEnhancer
 * singleton to the action library and to session events.
 */
package com.lanladex.platform;

import app.ui.ActionSet;
import app.ui.AppDomain;

public class MacPlatform extends AbstractMacPlatform{

	public MacPlatform() {
		JNIWrapper.setCocoa(true);
	}

	@Override
	public void initEnhancer(ActionSet library) {
		CocoaUIEnhancer.initWithLibrary(library);
		CocoaUIEnhancer cocoaUIEnhancer = CocoaUIEnhancer.getInstance();
		// Registered as a session listener, so login and logout turn the Preferences item on and
		// off.
		AppDomain.getStaticUserInfo().getSession().getListeners().addListener(cocoaUIEnhancer);
	}

	@Override
	public void disableSystemMenuEntries() {
		CocoaUIEnhancer.getInstance().disableSystemMenuEntries();
	}

	
	
}
