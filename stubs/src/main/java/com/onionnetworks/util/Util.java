// A small working replacement for the FEC library's utility holder: a shared random source.
package com.onionnetworks.util;

import java.security.SecureRandom;
import java.util.Random;

/** Shared helpers. */
public final class Util {

	/** One random source for the whole process. */
	public static final Random rand = new SecureRandom();

	private Util() {
	}
}
