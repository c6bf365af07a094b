// A small working replacement for the FEC library's native 16-bit code: no native library is
// shipped, so construction reports it as unavailable and callers use Pure16Code.
package com.onionnetworks.fec;

/** The native 16-bit code; not available here. */
public class Native16Code extends Pure16Code {

	public Native16Code(int k, int n) {
		super(check(k), n);
	}

	private static int check(int k) {
		throw new UnsatisfiedLinkError("no native FEC library");
	}
}
