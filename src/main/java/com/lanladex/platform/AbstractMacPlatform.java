/*
 * Sets up the Mac user interface once SWT is running: notifyInitializedGui opens an off-screen
 * shell carrying the menu bar built from a fresh ActionFactory, creates the tray manager, and then
 * hands that same factory to the subclass through initEnhancer. Other methods start a daemon
 * thread for device watching, reactivate the hidden shell, and choose the default Locale from the
 * value that native code reports.
 */
package com.lanladex.platform;

import java.util.Locale;

import app.ui.ActionFactory;
import app.ui.ActionMenuBuilder;
import app.ui.ActionSet;
import app.ui.EmptyMarker2;
import app.ui.LocaleConstants;
import app.ui.LocaleUtil;
import app.ui.MenuBarBuilder;
import app.ui.TrayHost;
import app.ui.TrayManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractMacPlatform implements TrayHost {
	
	private Shell hiddenShell = null;
	private TrayManager taskBarIcon;
	

	public void notifyInitializedGui(final Display display) {
		// Size 0 and a y of -1000 keep this shell out of view while it stays open as the owner of
		// the menu bar.
		hiddenShell = new Shell(display, SWT.NONE);
		ActionFactory rumbaLibaray = new ActionFactory();
		new MenuBarBuilder(hiddenShell, new ActionMenuBuilder(rumbaLibaray));
		hiddenShell.setSize(0, 0);
		hiddenShell.setLocation(0, -1000);
		hiddenShell.open();
		
		initBarIcon(display);
		// Runs last, after the menu bar and tray manager exist, and receives the same
		// ActionFactory the menu was built from.
		initEnhancer(rumbaLibaray);
	}
	
	public void initTray(Display display){
	}
	
	
	public abstract void initEnhancer(ActionSet rumbaLibaray);
	public abstract void disableSystemMenuEntries();
	
	public void initDeviceWatcher(final EmptyMarker2 callback){
		Thread deviceWatcher = new Thread(new Runnable() {
			public void run() {
				DeviceWatcher.start(callback);
			}
		}, "DeviceWatcher");
		// As a daemon thread it does not keep the JVM alive at exit if the native watcher never
		// returns.
		deviceWatcher.setDaemon(true);
		deviceWatcher.start();
	}
	
	public void initBarIcon(final Display display) {
 	    // Repeated calls reuse the first TrayManager rather than creating another.
 	    if(taskBarIcon == null){
 	    	taskBarIcon = new TrayManager(display);
		}
    }
	
	public void activatHidden() {
		// Does nothing when the GUI was never initialized or the shell has already been disposed.
		if (hiddenShell != null) {
			if (hiddenShell.isDisposed() == false) {
				hiddenShell.setActive();
			}
		}
	}
	
	public Shell getDefaultParent(){
		return null;
	}
	
	/**
	 * Returns true only when the current display has exactly one shell, such as the hidden shell
	 * opened above; zero or two or more give false.
	 */
	public boolean hasNoMoreShellsOpen() {
		Shell[] shells = Display.getCurrent().getShells();
		if (shells.length == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * The native call receives the string forms of every supported locale and returns one string.
	 */
	public void ensureLanguageSet() {
		String currentLocale = JNIWrapper.getLocale(LocaleUtil.toStrings(LocaleConstants.allLocales));
		
		for (Locale locale : LocaleConstants.allLocales) {
			// An exact match with a supported locale's toString, e.g. "de_CH", makes that Locale
			// the default.
			if (locale.toString().equals(currentLocale)) {
				Locale.setDefault(locale);
				return;
			}
		}
		
		// With no match, the whole returned string is used as the language of a new Locale.
		Locale.setDefault(new Locale(currentLocale));
	}

}
