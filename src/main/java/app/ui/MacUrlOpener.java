/*
 * Opens a URL or a local path with its default Cocoa handler. openUrl does the work inside an
 * autorelease pool, and getURL turns the string into a percent-escaped NSURL, first turning a path
 * to an existing file into a file URL.
 */
package app.ui;

import org.eclipse.swt.internal.cocoa.NSAutoreleasePool;
import org.eclipse.swt.internal.cocoa.NSFileManager;
import org.eclipse.swt.internal.cocoa.NSString;
import org.eclipse.swt.internal.cocoa.NSURL;
import org.eclipse.swt.internal.cocoa.NSWorkspace;
import org.eclipse.swt.internal.cocoa.OS;
import org.eclipse.swt.widgets.Display;

/**
 * Opens URLs and local paths through the Cocoa workspace.
 */
public class MacUrlOpener extends SystemIntegration {
	public void openUrl(Display display, String url) {
		// The pool collects the autoreleased Cocoa objects created below, and releasing it in the
		// finally block frees them even when opening fails.
		NSAutoreleasePool pool = (NSAutoreleasePool) new NSAutoreleasePool().alloc().init();
		try {
			NSURL nsUrl = getURL(url);
			NSWorkspace.sharedWorkspace().openURL(nsUrl);
		} finally {
			pool.release();
		}
	}

	private NSURL getURL(String url) {
		String lowerUrl = url.toLowerCase();
		NSString legalCharacters;
		if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			/* Only HTTP URLs support fragments */
			legalCharacters = NSString.stringWith("%#"); //$NON-NLS-1$
		} else {
			legalCharacters = NSString.stringWith("%"); //$NON-NLS-1$
		}
		NSString filePath = NSString.stringWith(url);
		// A string that names an existing file is replaced by its file URL form before escaping,
		// so plain paths open the same way as URLs.
		if (NSFileManager.defaultManager().fileExistsAtPath(filePath)) {
			filePath = NSURL.fileURLWithPath(filePath).absoluteString();
		}
		int encodingScheme = 0x08000100; /* kCFStringEncodingUTF8 */
		// The characters in legalCharacters are left unescaped, so existing % escapes are not
		// escaped twice and an HTTP # fragment survives. The CFString this returns belongs to the
		// caller and is released once the NSURL has been built from it.
		long encode = OS.CFURLCreateStringByAddingPercentEscapes(0, filePath.id, legalCharacters.id, 0, encodingScheme);
		NSURL nsUrl = NSURL.URLWithString(new NSString(encode));
		OS.CFRelease(encode);
		return nsUrl;
	}
}
