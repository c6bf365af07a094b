// Part of the small working replacement for the FEC library: a systematic Reed-Solomon erasure
// code. Coded packet i is the Vandermonde row (1, x_i, x_i^2, ...) with x_i = i, multiplied by the
// inverse of the top k x k Vandermonde block, so rows 0..k-1 give the sources unchanged and any k
// rows form an invertible matrix.
package com.onionnetworks.fec;

import com.onionnetworks.util.Buffer;

import java.util.BitSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/** Systematic Vandermonde code over a {@link GaloisField}; symbols are bits/8 bytes, big-endian. */
abstract class VandermondeCode extends FECCode {

	private final GaloisField field;
	private final int symbolBytes;
	/** Inverse of the Vandermonde block of rows 0..k-1. */
	private final int[][] topInverse;
	private final Map<Integer, int[]> rows = new ConcurrentHashMap<Integer, int[]>();
	private final long fieldChecksum;
	private final long matrixChecksum;

	VandermondeCode(GaloisField field, int k, int n) {
		super(k, n);
		if (n > field.size) {
			throw new IllegalArgumentException("n=" + n + " exceeds the field size " + field.size);
		}
		this.field = field;
		this.symbolBytes = field.bits / 8;
		int[][] top = new int[k][k];
		for (int i = 0; i < k; i++) {
			for (int j = 0; j < k; j++) {
				top[i][j] = field.pow(i, j);
			}
		}
		field.invert(top);
		this.topInverse = top;
		this.fieldChecksum = field.checksum();
		this.matrixChecksum = matrixChecksum();
	}

	/** Row index of the systematic encoding matrix: k coefficients over the sources. */
	int[] row(int index) {
		if (index < 0 || index >= n) {
			throw new IllegalArgumentException("index " + index + " not in 0.." + (n - 1));
		}
		int[] r = rows.get(index);
		if (r == null) {
			r = new int[k];
			if (index < k) {
				r[index] = 1;
			} else {
				for (int j = 0; j < k; j++) {
					int v = field.pow(index, j);
					if (v != 0) {
						int[] inv = topInverse[j];
						for (int c = 0; c < k; c++) {
							r[c] ^= field.mul(v, inv[c]);
						}
					}
				}
			}
			rows.put(index, r);
		}
		return r;
	}

	@Override
	public void encode(Buffer[] src, Buffer[] repair, int[] index) {
		if (src.length != k) {
			throw new IllegalArgumentException("need " + k + " source packets, got " + src.length);
		}
		if (repair.length != index.length) {
			throw new IllegalArgumentException("repair.length != index.length");
		}
		int len = src[0].len;
		int[][] symbols = new int[k][];
		for (int j = 0; j < k; j++) {
			symbols[j] = read(src[j], len);
		}
		for (int i = 0; i < repair.length; i++) {
			int[] out = new int[len / symbolBytes];
			int[] r = row(index[i]);
			for (int j = 0; j < k; j++) {
				field.mulAdd(out, symbols[j], r[j]);
			}
			write(out, repair[i], len);
		}
	}

	@Override
	public void decode(Buffer[] pkts, int[] index) {
		if (pkts.length < k || index.length < k) {
			throw new IllegalArgumentException("need " + k + " packets, got " + pkts.length);
		}
		BitSet present = new BitSet(k);
		BitSet seen = new BitSet(n);
		boolean inPlace = true;
		for (int i = 0; i < k; i++) {
			int idx = index[i];
			if (idx < 0 || idx >= n) {
				throw new IllegalArgumentException("index " + idx + " not in 0.." + (n - 1));
			}
			if (seen.get(idx)) {
				throw new IllegalArgumentException("index " + idx + " given twice");
			}
			seen.set(idx);
			if (idx < k) {
				present.set(idx);
			}
			inPlace &= idx == i;
		}
		if (inPlace) {
			return;
		}
		int len = pkts[0].len;
		int[][] symbols = new int[k][];
		int[][] m = new int[k][];
		for (int i = 0; i < k; i++) {
			symbols[i] = read(pkts[i], len);
			m[i] = row(index[i]).clone();
		}
		field.invert(m);
		// m now maps the received packets to the sources: source j = sum_i m[j][i] * packet i.
		int[][] sources = new int[k][];
		for (int j = 0; j < k; j++) {
			if (present.get(j)) {
				for (int i = 0; i < k; i++) {
					if (index[i] == j) {
						sources[j] = symbols[i];
						break;
					}
				}
			} else {
				int[] out = new int[len / symbolBytes];
				for (int i = 0; i < k; i++) {
					field.mulAdd(out, symbols[i], m[j][i]);
				}
				sources[j] = out;
			}
		}
		for (int j = 0; j < k; j++) {
			write(sources[j], pkts[j], len);
			index[j] = j;
		}
	}

	private int[] read(Buffer b, int len) {
		if (b.len != len) {
			throw new IllegalArgumentException("packets differ in length: " + b.len + " != " + len);
		}
		if (len % symbolBytes != 0) {
			throw new IllegalArgumentException("packet length " + len + " is not a multiple of " + symbolBytes);
		}
		int[] s = new int[len / symbolBytes];
		byte[] a = b.b;
		int p = b.off;
		if (symbolBytes == 1) {
			for (int i = 0; i < s.length; i++) {
				s[i] = a[p + i] & 0xff;
			}
		} else {
			for (int i = 0; i < s.length; i++, p += 2) {
				s[i] = ((a[p] & 0xff) << 8) | (a[p + 1] & 0xff);
			}
		}
		return s;
	}

	private void write(int[] s, Buffer b, int len) {
		if (b.len != len) {
			throw new IllegalArgumentException("packets differ in length: " + b.len + " != " + len);
		}
		byte[] a = b.b;
		int p = b.off;
		if (symbolBytes == 1) {
			for (int i = 0; i < s.length; i++) {
				a[p + i] = (byte) s[i];
			}
		} else {
			for (int i = 0; i < s.length; i++, p += 2) {
				a[p] = (byte) (s[i] >>> 8);
				a[p + 1] = (byte) s[i];
			}
		}
	}

	private long matrixChecksum() {
		CRC32 crc = new CRC32();
		for (int[] r : topInverse) {
			GaloisField.update(crc, r);
		}
		return crc.getValue();
	}

	@Override
	public int checkMemoryIntegrity() {
		long f = field.checksum();
		long m = matrixChecksum();
		if (f == fieldChecksum && m == matrixChecksum) {
			return 0;
		}
		int sum = (int) ((f ^ fieldChecksum) ^ (m ^ matrixChecksum));
		return sum == 0 ? 1 : sum;
	}

	@Override
	public String getMemoryDifferences() {
		StringBuilder sb = new StringBuilder();
		long f = field.checksum();
		if (f != fieldChecksum) {
			sb.append("field tables: expected ").append(Long.toHexString(fieldChecksum)).append(", found ").append(Long.toHexString(f)).append('\n');
		}
		long m = matrixChecksum();
		if (m != matrixChecksum) {
			sb.append("encode matrix: expected ").append(Long.toHexString(matrixChecksum)).append(", found ").append(Long.toHexString(m)).append('\n');
		}
		return sb.toString();
	}
}
