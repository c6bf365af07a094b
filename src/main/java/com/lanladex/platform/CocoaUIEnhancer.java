/*
 * Hooks the macOS application menu and application events through a singleton. At class load the
 * constructor registers a runtime subclass of SWT's application delegate whose Objective-C methods
 * point at the static callbacks below, stores a JNI global reference to the singleton in an
 * instance variable, and installs the delegate. Each callback reads that variable back through
 * getJNInstance to reach the Java object, then runs the matching menu action or UI step.
 * Flags.restoreMode decides which menu items exist, so it must be set before this class is first
 * used.
 */
package com.lanladex.platform;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.ui.ActionSet;
import app.ui.BrowserOpener;
import app.ui.ChatRoom;
import app.ui.ServiceLocator;
import app.ui.Flags;
import app.ui.MainFacade;
import app.ui.Project;
import app.ui.SessionListener2;
import app.ui.ShellDialogs;
import app.ui.StoreException2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.cocoa.NSApplication;
import org.eclipse.swt.internal.cocoa.NSMenu;
import org.eclipse.swt.internal.cocoa.NSMenuItem;
import org.eclipse.swt.internal.cocoa.OS;
import org.eclipse.swt.internal.cocoa.SWTApplicationDelegate;
import org.eclipse.swt.internal.cocoa.objc_super;

public class CocoaUIEnhancer implements SessionListener2 {

	
	/**
	 * Values returned for the applicationShouldTerminate selector: 0 stops the quit and 1 lets it
	 * go on.
	 */
	private static final long NSTerminateCancel = 0L;
	private static final long NSTerminateNow = 1L;

	/**
	 * Positions within the application menu, the submenu of main-menu item 0.
	 */
	private static final long kAboutMenuItem = 0;
	private final long kPreferencesMenuItem = 2;
	private final long kServicesMenuItem = 4;
	
	/**
	 * Selectors are registered once, when the class loads, and later compared by value in the
	 * dispatch callbacks.
	 */
	private static long sel_preferencesMenuItemSelected_ = OS.sel_registerName("preferencesMenuItemSelected:");
	private static long sel_aboutMenuItemSelected_ = OS.sel_registerName("aboutMenuItemSelected:");
	private static long sel_instancesRespondToSelector = OS.sel_registerName("instancesRespondToSelector:");
	private static long sel_applicationShouldHandleReopen = OS.sel_registerName("applicationShouldHandleReopen:hasVisibleWindows:");
	
	/**
	 * Zero-terminated C name of the instance variable that holds the JNI global reference to this
	 * object.
	 */
	private static final byte[] SWT_OBJECT = { 'S', 'W', 'T', '_', 'O', 'B', 'J', 'E', 'C', 'T', 0 };
	
	/**
	 * Built eagerly, so the delegate class is registered and the menu hooked as soon as the class
	 * initializes.
	 */
	private static final CocoaUIEnhancer INSTANCE = new CocoaUIEnhancer();
	
	/**
	 * Keeps every Callback so releaseNativeResources can dispose each one.
	 */
	private final Set callbacks = new HashSet();
	private SWTCocoaEnhancerDelegate delegate;
	private long delegateJniRef;
	private boolean initialized;
	private boolean isDisposed;
	private ActionSet library;
	
	public static CocoaUIEnhancer getInstance() {
		return INSTANCE;
	}
	
	private CocoaUIEnhancer(){
		if (!initialized) {
			// The class with its extra variable and methods is registered before the delegate
			// object is created and given that variable.
			createDelegateClass();
			delegate = new SWTCocoaEnhancerDelegate();
			delegate.alloc().init();
			// A global reference keeps this object reachable from native code; a zero result makes
			// SWT.error throw.
			delegateJniRef = OS.NewGlobalRef(this);
			if (delegateJniRef == 0L) {
				SWT.error(SWT.ERROR_NO_HANDLES);
			}
			try {
				// Failures here are printed, and initialized is set anyway.
				OS.object_setInstanceVariable(delegate.id, SWT_OBJECT, delegateJniRef);
				NSApplication.sharedApplication().setDelegate(delegate);
				hookApplicationMenu(delegate);
			} catch(Exception e){
				e.printStackTrace();
			}
			initialized = true;
		}
	}
	

	/**
	 * Wraps SecurityException and IllegalArgumentException from init in StoreException2.
	 */
	public static void initWithLibrary(ActionSet library) {
		try{
			CocoaUIEnhancer.getInstance().init(library);
		} catch (SecurityException e){
			throw new StoreException2(e);
		} catch (IllegalArgumentException e){
			throw new StoreException2(e);
		}
	}
	
	/**
	 * Must run before any menu action, since the selection handlers call methods on library.
	 */
	private void init (ActionSet library) {
		this.library = library;
		this.isDisposed = false;
	}

	
	private void createDelegateClass() {
		byte[] types = new byte[]{'*', 0};
		// Alignment of the pointer-sized variable as a power of two: 4-byte pointers give 2 (2^2 =
		// 4) and 8-byte pointers give 3 (2^3 = 8).
		byte writableType = (byte)((C.PTR_SIZEOF == 4) ? 2 : 3);
		// Allocates a subclass of SWTApplicationDelegate named after SWTCocoaEnhancerDelegate's
		// simple name.
		long cls = OS.objc_allocateClassPair(OS.objc_getClass(SWTApplicationDelegate.class.getSimpleName()), SWTCocoaEnhancerDelegate.class.getSimpleName(), 0);
		OS.class_addIvar(cls, SWT_OBJECT, C.PTR_SIZEOF, writableType, types);

		// One three-argument callback serves both the About and Preferences selectors;
		// menuSelected tells them apart by the selector it receives.
		Callback about = new Callback(getClass(), "menuSelected", 3);
		callbacks.add(about);
		// With restoreMode set, no Preferences method is added and hookApplicationMenu removes the
		// item instead.
		if (!Flags.restoreMode) {
			OS.class_addMethod(cls, sel_preferencesMenuItemSelected_, about.getAddress(), "@@:");
		}
		OS.class_addMethod(cls, sel_aboutMenuItemSelected_, about.getAddress(), "@@:");
		
		// Becoming active and the should-terminate request share one callback, which tells them
		// apart by selector.
		Callback applicationEventCallback = new Callback(getClass(), "handleApplicationEvent", 3);
		callbacks.add(applicationEventCallback);
		OS.class_addMethod(cls, OS.sel_applicationDidBecomeActive_, applicationEventCallback.getAddress(), "@@:");
		OS.class_addMethod(cls, OS.sel_applicationShouldTerminate_, applicationEventCallback.getAddress(), "@@:");
		
		// Four arguments, because this selector also carries the has-visible-windows flag.
		Callback shouldHandleReopen = new Callback(getClass(), "shouldHandleReopen", 4);
		callbacks.add(shouldHandleReopen);
		OS.class_addMethod(cls, sel_applicationShouldHandleReopen, shouldHandleReopen.getAddress(), "@@:");
		
		// Registration comes last, because the Objective-C runtime accepts no new instance
		// variables once a class is registered.
		OS.objc_registerClassPair(cls);
	}
	

	private void hookApplicationMenu(SWTCocoaEnhancerDelegate delegate) {
		try {
			NSMenuItem item;
			NSApplication application = NSApplication.sharedApplication();
			NSMenu mainMenu = application.mainMenu();
			NSMenuItem appMenuItem = mainMenu.itemAtIndex(0L);
			NSMenu appMenu = appMenuItem.submenu();
			
			// About
			NSMenuItem itemAbout = appMenu.itemAtIndex(kAboutMenuItem);
			itemAbout.setTarget(delegate);
			itemAbout.setAction(sel_aboutMenuItemSelected_);

			if (!Flags.restoreMode) {
				// Preferences
				item = appMenu.itemAtIndex(kPreferencesMenuItem);
				// Preferences stays disabled until notifyLoggedIn enables it.
				item.setEnabled(false);
				item.setTarget(delegate);
				item.setAction(sel_preferencesMenuItemSelected_);
			} else {
				appMenu.removeItemAtIndex(kPreferencesMenuItem);
				// After index 2 is removed the later items move up one place, so index 3 now holds
				// the original item 4, the same item that normal mode removes below.
				appMenu.removeItemAtIndex(3L);
			}
			// Services
			if (!Flags.restoreMode) {
				appMenu.removeItemAtIndex(kServicesMenuItem);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void disableSystemMenuEntries(){
		NSMenu systemMenu = getSystemMenu();
		
		// Preferences
		if (!Flags.restoreMode) {
			// Skipped in restore mode because, after the removals above, index 2 holds a different
			// item.
			systemMenu.itemAtIndex(kPreferencesMenuItem).setEnabled(false);
		}
		// About
		systemMenu.itemAtIndex(kAboutMenuItem).setEnabled(false);
	}

	private void preferencesMenuItemSelected() {
		// Runs the options action only while it is enabled.
		if(library.getToolsOptionsAction(null).isEnabled()){
			library.getToolsOptionsAction(null).execute();
		}
	}

	private void aboutMenuItemSelected() {
		if(library.getHelpAboutAction(null).isEnabled()){
			library.getHelpAboutAction(null).execute();
		}
	}

	private void appBecameActive() {
		ShellDialogs shellDialogs = ServiceLocator.getUi();
		if (shellDialogs != null) {
			MainFacade mainFacade = shellDialogs.getMainFacade();
			// With no main facade, the UI is reset rather than activated.
			if (mainFacade == null) {
				shellDialogs.resetAll();
			} else {
				mainFacade.activate();
			}
		}
	}
	
	/**
	 * The boolean from tryClose(false) decides between NSTerminateNow and NSTerminateCancel.
	 */
	private boolean appQuitting() {
		return ServiceLocator.tryClose(false);
	}
	
	private void appReopened() {
		ShellDialogs shellDialogs = ServiceLocator.getUi();
		if (shellDialogs != null) {
			MainFacade mainFacade = shellDialogs.getMainFacade();
			// With no main facade, reopening uses BrowserOpener, while appBecameActive calls
			// resetAll.
			if (mainFacade == null) {
				try {
					new BrowserOpener().show(false);
				} catch (Exception e) {
					// Do nothing
				}
			} else {
				mainFacade.activate();
			}
		}
	}
	/**
	 * Native entry point for the delegate's application events; target is the delegate object
	 * whose variable leads back to the Java instance.
	 */
	private static long handleApplicationEvent(long target, long selector, long event) {
		CocoaUIEnhancer enhancer = getJNInstance(target);
		if (selector == OS.sel_applicationDidBecomeActive_) {
			enhancer.appBecameActive();
		} else {
			if (selector == OS.sel_applicationShouldTerminate_) {
				if(enhancer.appQuitting()){
					// The isDisposed check means native resources are released at most once, even
					// if terminate is requested again.
					if(!enhancer.isDisposed) {
						enhancer.releaseNativeResources();
					}
				} else {
					return NSTerminateCancel;
				}
				return NSTerminateNow;
			}
		}
		
		// Selectors not handled above go on to the superclass, but only if its instances respond
		// to them; otherwise 0 is returned.
		objc_super super_struct = new objc_super();
		super_struct.receiver = target;
		super_struct.super_class = OS.objc_msgSend(target, OS.sel_superclass);
		if (OS.objc_msgSend_bool(super_struct.super_class, CocoaUIEnhancer.sel_instancesRespondToSelector, selector)) {
			return OS.objc_msgSendSuper(super_struct, selector, event);
		}
		return 0;
	}

	/**
	 * Deletes the global reference, disposes every callback and releases the delegate, then marks
	 * the instance disposed; init clears that mark again.
	 */
	private void releaseNativeResources() {
		OS.DeleteGlobalRef(delegateJniRef);
		Iterator iterator = callbacks.iterator();
		while (iterator.hasNext()) {
			Callback callback = (Callback) iterator.next();
			callback.dispose();
		}
		if (delegate != null) {
			delegate.release();
			delegate = null;
		}
		isDisposed = true;
	}
	
	/**
	 * Handles the reopen event, then forwards the selector with both its arguments to the
	 * superclass when it responds.
	 */
	@SuppressWarnings("unused")
	private static long shouldHandleReopen(long id, long sel, long event, long window) {
		getJNInstance(id).appReopened();
		objc_super super_struct = new objc_super();
		super_struct.receiver = id;
		super_struct.super_class = OS.objc_msgSend(id, OS.sel_superclass);
		if (OS.objc_msgSend_bool(super_struct.super_class, sel_instancesRespondToSelector, sel)) {
			return OS.objc_msgSendSuper(super_struct, sel, event, window);
		}
		return 0;
	}

	/**
	 * Returns 0 for every selector, including ones that match neither menu item.
	 */
	private static long menuSelected(long target, long selector, long event) {
		CocoaUIEnhancer enhancer = getJNInstance(target);
		if (selector == sel_preferencesMenuItemSelected_) {
			enhancer.preferencesMenuItemSelected();
		} else {
			if (selector == sel_aboutMenuItemSelected_) {
				enhancer.aboutMenuItemSelected();
			}
		}
		return 0;
	}

	/**
	 * Reads the reference stored in the SWT_OBJECT variable into a one-element array; 0 means none
	 * was stored and gives null.
	 */
	private static CocoaUIEnhancer getJNInstance(long id) {
		long[] jniRef = new long[1];
		OS.object_getInstanceVariable(id, SWT_OBJECT, jniRef);
		if(jniRef[0] == 0l){
			return null;
		}
		return (CocoaUIEnhancer)OS.JNIGetObject(jniRef[0]);
	}

	/**
	 * Login enables Preferences and logout disables it again; restore mode leaves the menu alone
	 * because index 2 is not Preferences there.
	 */
	public void notifyLoggedIn(Project project, ChatRoom chatRoom) {
		NSMenu systemMenu = getSystemMenu();
		if (!Flags.restoreMode) {
			systemMenu.itemAtIndex(kPreferencesMenuItem).setEnabled(true);
		}
	}

	public void notifyLoggedOut(Project project) {
		NSMenu systemMenu = getSystemMenu();
		if (!Flags.restoreMode) {
			systemMenu.itemAtIndex(kPreferencesMenuItem).setEnabled(false);
		}
	}
	
	/**
	 * Follows the same path as hookApplicationMenu: the submenu of main-menu item 0.
	 */
	private NSMenu getSystemMenu(){
		return NSApplication.sharedApplication().mainMenu().itemAtIndex(0L).submenu();
	}
	
	
}
