/*
 * Stand-in for SWT's macOS-only class org.eclipse.swt.internal.cocoa.OS (only the members the
 * program calls), for hosts without Cocoa. It is a small Objective-C runtime kept in Java: object
 * ids, selectors, classes, instance variables and JNI global references are entries of tables
 * here. Classes can be defined and registered, but no message reaches a native object: sending
 * one answers 0 / false, as a runtime whose classes implement none of them would.
 */
package org.eclipse.swt.internal.cocoa;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OS {

	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static final Map<String, Long> selectors = new HashMap<String, Long>();
	private static final Map<String, Long> classes = new HashMap<String, Long>();
	private static final Map<Long, Map<String, Long>> ivars = new HashMap<Long, Map<String, Long>>();
	private static long nextId = 0x1000;

	public static final long sel_applicationDidBecomeActive_ = sel_registerName("applicationDidBecomeActive:");
	public static final long sel_applicationShouldTerminate_ = sel_registerName("applicationShouldTerminate:");
	public static final long sel_superclass = sel_registerName("superclass");

	static synchronized long register(Object value) {
		long id = nextId++;
		objects.put(id, value);
		return id;
	}

	static synchronized Object lookup(long id) {
		return objects.get(id);
	}

	static synchronized void forget(long id) {
		objects.remove(id);
		ivars.remove(id);
	}

	public static synchronized long sel_registerName(String name) {
		Long sel = selectors.get(name);
		if (sel == null) {
			sel = register(name);
			selectors.put(name, sel);
		}
		return sel;
	}

	/** The id of a class defined with objc_allocateClassPair and registered; 0 for any other. */
	public static synchronized long objc_getClass(String name) {
		Long cls = classes.get(name);
		return cls == null ? 0 : cls;
	}

	public static synchronized long objc_allocateClassPair(long superclass, String name, long extraBytes) {
		return register(name);
	}

	public static synchronized void objc_registerClassPair(long cls) {
		Object name = objects.get(cls);
		if (name instanceof String) {
			classes.put((String) name, cls);
		}
	}

	public static boolean class_addIvar(long cls, byte[] name, long size, byte alignment, byte[] types) {
		return cls != 0;
	}

	public static boolean class_addMethod(long cls, long name, long imp, String types) {
		return cls != 0;
	}

	private static String cString(byte[] name) {
		int n = 0;
		while (n < name.length && name[n] != 0) {
			n++;
		}
		return new String(name, 0, n);
	}

	public static synchronized long object_setInstanceVariable(long obj, byte[] name, long value) {
		Map<String, Long> vars = ivars.get(obj);
		if (vars == null) {
			vars = new HashMap<String, Long>();
			ivars.put(obj, vars);
		}
		vars.put(cString(name), value);
		return obj;
	}

	public static synchronized long object_getInstanceVariable(long obj, byte[] name, long[] outValue) {
		Map<String, Long> vars = ivars.get(obj);
		Long value = vars == null ? null : vars.get(cString(name));
		outValue[0] = value == null ? 0 : value;
		return obj;
	}

	public static long NewGlobalRef(Object object) {
		return register(object);
	}

	public static Object JNIGetObject(long globalRef) {
		return lookup(globalRef);
	}

	public static void DeleteGlobalRef(long globalRef) {
		forget(globalRef);
	}

	public static long objc_msgSend(long id, long sel) {
		return 0;
	}

	public static boolean objc_msgSend_bool(long id, long sel, long arg0) {
		return false;
	}

	public static long objc_msgSendSuper(objc_super superId, long sel, long arg0) {
		return 0;
	}

	public static long objc_msgSendSuper(objc_super superId, long sel, long arg0, long arg1) {
		return 0;
	}

	/**
	 * Percent-escapes the string (UTF-8) except for the characters in legal; gives the id of a new
	 * string that the caller releases with CFRelease, or 0 for an unknown string.
	 */
	public static long CFURLCreateStringByAddingPercentEscapes(long allocator, long originalString,
			long charactersToLeaveUnescaped, long legalURLCharactersToBeEscaped, long encoding) {
		Object original = lookup(originalString);
		Object legal = lookup(charactersToLeaveUnescaped);
		if (!(original instanceof NSString)) {
			return 0;
		}
		String keep = legal instanceof NSString ? ((NSString) legal).getString() : "";
		StringBuilder out = new StringBuilder();
		String s = ((NSString) original).getString();
		for (int i = 0; i < s.length(); ) {
			int cp = s.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += ch.length();
			// RFC 3986 unreserved and reserved characters stay as they are.
			if (keep.contains(ch) || (cp < 128 && (Character.isLetterOrDigit(cp) || "-._~:/?[]@!$&'()*+,;=".indexOf(cp) >= 0))) {
				out.append(ch);
			} else {
				try {
					out.append(URLEncoder.encode(ch, "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return NSString.stringWith(out.toString()).id;
	}

	public static void CFRelease(long cf) {
		forget(cf);
	}
}
