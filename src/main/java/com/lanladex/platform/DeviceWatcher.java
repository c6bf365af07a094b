/*
 * Loads the DeviceWatcher native library and starts the native service with the given callback.
 */
package com.lanladex.platform;

import app.ui.EmptyMarker2;

public class DeviceWatcher {
	
	public static void start(final EmptyMarker2 callback){
		try{
			System.loadLibrary("DeviceWatcher");
			startService(callback);
		} catch (UnsatisfiedLinkError e){
			e.printStackTrace();
		}
		
	}
	
	public static native void startService(EmptyMarker2 callback);

}
