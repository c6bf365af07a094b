// A small working replacement for the FEC library's native 8-bit code: no native library is
// shipped, so construction reports it as unavailable and callers use PureCode.
package com.onionnetworks.fec;

/** The native 8-bit code; not available here. */
public class Native8Code extends PureCode {

	public Native8Code(int k, int n) {
		super(check(k), n);
	}

	private static int check(int k) {
		throw new UnsatisfiedLinkError("no native FEC library");
	}
}
