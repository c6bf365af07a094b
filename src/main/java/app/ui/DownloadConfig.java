/*
 * Derives block layout parameters from a total size and stores them as a versioned 13-byte record.
 * The public constructor picks m from the size, sets n to ten times m and the block size to m
 * times 1024 bytes, then counts the blocks needed to cover the size. fromBuffer reads back the
 * five fields in the order toBytes writes them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DownloadConfig {

	private short sliceM;
	private short sliceN;
	private int blockSize;
	private int numberOfBlocks;
	
	public DownloadConfig(long totalSize) {
		assert(totalSize > 300000);
		short m = chooseSliceM(totalSize);
		short n = (short) (10 * m);
		assert(n <= 1000);
		int blockSize = 1024 * m;
		int numberOfBlocks;
		// The block count is rounded up. For example, 500000 bytes gives m=48 and a 49152-byte
		// block, which makes 11 blocks, because ten blocks cover only 491520 bytes.
		if (totalSize % blockSize == 0) {
			numberOfBlocks = (int) (totalSize / blockSize);
		} else {
			numberOfBlocks = (int) (totalSize / blockSize) + 1;
		}
		init((byte) 1, m, n, blockSize, numberOfBlocks);
	}
	
	/**
	 * Reads version, m, n, block size and block count in that order; the version is checked only
	 * by an assertion.
	 */
	private DownloadConfig(ByteBuffer buf) {
		init(buf.get(), buf.getShort(), buf.getShort(), buf.getInt(), buf.getInt());
	}

	private void init(byte version, short m, short n, int blockSize, int numberOfBlocks) {
		assert(version == 1);
		sliceM = m;
		sliceN = n;
		this.blockSize = blockSize;
		this.numberOfBlocks = numberOfBlocks;
	}
	
	public short getSliceM() {
		return sliceM;
	}

	public short getSliceN() {
		return sliceN;
	}

	public int getNumberOfBlocks() {
		return numberOfBlocks;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public long getTotalSize() {
		// Counts whole blocks, so the result can exceed the size given to the constructor: 11
		// blocks of 49152 bytes give 540672.
		return (long) numberOfBlocks * (long) blockSize;
	}

	public int getFragSize() {
		return getNumberOfBlocks() * getUnitSize();
	}
	
	public int getUnitSize() {
		return 1024;
	}

	private short chooseSliceM(long totalSize) {
		if (totalSize > Integer.MAX_VALUE) {
			return 100;
		}
		// m is the size in 10240-byte units, capped at 100, so any size of 1024000 bytes or more
		// gives 100.
		return (short) Math.min(totalSize / 10240L, 100L);
	}

	public void toBytes(ByteBuffer out) {
		out.put((byte) 1); // version
		out.putShort(sliceM);
		out.putShort(sliceN);
		out.putInt(blockSize);
		out.putInt(numberOfBlocks);
	}
	
	public static DownloadConfig fromBuffer(ByteBuffer buf) {
		return new DownloadConfig(buf);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + blockSize;
		result = prime * result + sliceM;
		result = prime * result + sliceN;
		result = prime * result + numberOfBlocks;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadConfig other = (DownloadConfig) obj;
		if (blockSize != other.blockSize)
			return false;
		if (sliceM != other.sliceM)
			return false;
		if (sliceN != other.sliceN)
			return false;
		if (numberOfBlocks != other.numberOfBlocks)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FragmentationParameters[m=" + sliceM + ", n=" + sliceN
				+ ", blockSize=" + blockSize + ", numberOfBlocks="
				+ numberOfBlocks + ", fragSize=" + getFragSize() + "]";
	}
}
