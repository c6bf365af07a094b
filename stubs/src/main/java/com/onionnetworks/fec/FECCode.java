// A small working replacement for the FEC library's erasure code type: a systematic MDS code with
// k source packets and n coded packets (indices 0..k-1 are the sources themselves).
package com.onionnetworks.fec;

import com.onionnetworks.util.Buffer;

/**
 * Encodes k source packets into any of n coded packets, and rebuilds the k sources from any k
 * distinct coded packets.
 */
public abstract class FECCode {

	protected final int k;
	protected final int n;

	protected FECCode(int k, int n) {
		if (k <= 0 || n < k) {
			throw new IllegalArgumentException("k=" + k + ", n=" + n);
		}
		this.k = k;
		this.n = n;
	}

	/**
	 * Fills repair[i] with the coded packet number index[i] of the k packets in src. All packets
	 * have the same length.
	 */
	public abstract void encode(Buffer[] src, Buffer[] repair, int[] index);

	/**
	 * Takes k packets with their coded indices and rebuilds the sources in place: afterwards
	 * pkts[i] holds source packet i and index[i] == i.
	 */
	public abstract void decode(Buffer[] pkts, int[] index);

	/** 0 when the code's tables are as built, else a nonzero checksum of the changed ones. */
	public abstract int checkMemoryIntegrity();

	/** Describes which tables changed since construction ("" when none). */
	public abstract String getMemoryDifferences();

	public int getK() {
		return k;
	}

	public int getN() {
		return n;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[k=" + k + ", n=" + n + "]";
	}
}
