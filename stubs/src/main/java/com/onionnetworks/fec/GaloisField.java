// Part of the small working replacement for the FEC library: arithmetic in GF(2^m) for m = 8
// and m = 16, built from log/antilog tables of a primitive polynomial.
package com.onionnetworks.fec;

import java.util.zip.CRC32;

/** The field GF(2^m); elements are the ints 0..2^m-1. */
final class GaloisField {

	static final GaloisField GF256 = new GaloisField(8, 0x11d);
	static final GaloisField GF65536 = new GaloisField(16, 0x1100b);

	final int bits;
	final int size;
	/** exp[i] = alpha^i, doubled in length so that exp[log a + log b] needs no reduction. */
	final int[] exp;
	/** log[a] for a != 0; log[0] is unused. */
	final int[] log;

	private GaloisField(int bits, int polynomial) {
		this.bits = bits;
		this.size = 1 << bits;
		int order = size - 1;
		exp = new int[2 * order];
		log = new int[size];
		int x = 1;
		for (int i = 0; i < order; i++) {
			if (i > 0 && x == 1) {
				throw new IllegalStateException("polynomial " + Integer.toHexString(polynomial) + " is not primitive");
			}
			exp[i] = x;
			log[x] = i;
			x <<= 1;
			if ((x & size) != 0) {
				x ^= polynomial;
			}
		}
		for (int i = order; i < exp.length; i++) {
			exp[i] = exp[i - order];
		}
	}

	int mul(int a, int b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		return exp[log[a] + log[b]];
	}

	int inverse(int a) {
		if (a == 0) {
			throw new ArithmeticException("0 has no inverse");
		}
		return exp[(size - 1 - log[a]) % (size - 1)];
	}

	int pow(int a, int e) {
		if (e == 0) {
			return 1;
		}
		if (a == 0) {
			return 0;
		}
		return exp[(int) (((long) log[a] * e) % (size - 1))];
	}

	/** dst[i] ^= c * src[i] for every i. */
	void mulAdd(int[] dst, int[] src, int c) {
		if (c == 0) {
			return;
		}
		if (c == 1) {
			for (int i = 0; i < dst.length; i++) {
				dst[i] ^= src[i];
			}
			return;
		}
		int logc = log[c];
		for (int i = 0; i < dst.length; i++) {
			int s = src[i];
			if (s != 0) {
				dst[i] ^= exp[log[s] + logc];
			}
		}
	}

	/** Inverts the square matrix m in place by Gauss-Jordan elimination. */
	void invert(int[][] m) {
		int k = m.length;
		int[][] inv = new int[k][k];
		for (int i = 0; i < k; i++) {
			inv[i][i] = 1;
		}
		for (int col = 0; col < k; col++) {
			int pivot = col;
			while (pivot < k && m[pivot][col] == 0) {
				pivot++;
			}
			if (pivot == k) {
				throw new IllegalArgumentException("singular matrix");
			}
			if (pivot != col) {
				int[] t = m[pivot];
				m[pivot] = m[col];
				m[col] = t;
				t = inv[pivot];
				inv[pivot] = inv[col];
				inv[col] = t;
			}
			int scale = inverse(m[col][col]);
			for (int j = 0; j < k; j++) {
				m[col][j] = mul(m[col][j], scale);
				inv[col][j] = mul(inv[col][j], scale);
			}
			for (int row = 0; row < k; row++) {
				int f = m[row][col];
				if (row != col && f != 0) {
					for (int j = 0; j < k; j++) {
						m[row][j] ^= mul(f, m[col][j]);
						inv[row][j] ^= mul(f, inv[col][j]);
					}
				}
			}
		}
		for (int i = 0; i < k; i++) {
			m[i] = inv[i];
		}
	}

	long checksum() {
		CRC32 crc = new CRC32();
		update(crc, exp);
		update(crc, log);
		return crc.getValue();
	}

	static void update(CRC32 crc, int[] values) {
		byte[] bytes = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			int v = values[i];
			bytes[4 * i] = (byte) (v >>> 24);
			bytes[4 * i + 1] = (byte) (v >>> 16);
			bytes[4 * i + 2] = (byte) (v >>> 8);
			bytes[4 * i + 3] = (byte) v;
		}
		crc.update(bytes, 0, bytes.length);
	}
}
