// A small working replacement for the FEC library's 8-bit code: Reed-Solomon over GF(2^8), in
// Java, for n <= 256.
package com.onionnetworks.fec;

/** Systematic erasure code over GF(2^8); packets of any length. */
public class PureCode extends VandermondeCode {

	public PureCode(int k, int n) {
		super(GaloisField.GF256, k, n);
	}
}
