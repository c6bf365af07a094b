// A small working replacement for the FEC library's 16-bit code: Reed-Solomon over GF(2^16), in
// Java, for n <= 65536.
package com.onionnetworks.fec;

/** Systematic erasure code over GF(2^16); packet lengths must be even. */
public class Pure16Code extends VandermondeCode {

	public Pure16Code(int k, int n) {
		super(GaloisField.GF65536, k, n);
	}
}
