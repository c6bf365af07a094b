/*
 * Static bindings to the OSXAccess native library, which loads when the class first initializes.
 * Besides native calls for icons, login items, dock bounce, locale and application lookup, one
 * Java method asks the user for consent before running a script with admin rights.
 */
package com.lanladex.platform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class JNIWrapper {
	
	static {
	    // If this library cannot be loaded, class initialization fails and no method here can be
	    // used.
	    System.loadLibrary("OSXAccess");
	}

	public static native void setCocoa(boolean status);
	public static native byte[] getIcon(String fileName, int iconSize);
	public static native boolean checkLanladexLoginItem();
	public static native void addLanladexLoginItem();
	public static native void removeLanladexLoginItem();
	
	public static void considerToExecuteScriptWithAdminRights(String script, Shell shell, String title, String message) {
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setText(title);
		messageBox.setMessage(message);
		// Any answer other than Yes, including closing the box, returns without running the
		// script.
		if (messageBox.open() != SWT.YES) return;
		
		executeScriptWithAdminRights(script);
	}
	public static native void executeScriptWithAdminRights(String script);
	
	public static native void bounceDock();
	
	public static native String getLocale(String[] locales);
	
	public static native String[] getAppsForFile(String file);
	
	public static native String getLocalizedAppName(String bundlePath);
	public static native String getPathForApplication(String application);
	public static native String chooseAppForFile(String file, String cancelLabel, String continueLabel);
	
	public static native boolean isBundle(String path);
}
