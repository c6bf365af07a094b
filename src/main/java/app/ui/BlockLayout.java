package app.ui;

import java.nio.ByteBuffer;

/**
 * How a stored file is cut into blocks: blockCount blocks of blockSize bytes, the last one holding
 * what is left of totalLength. Offsets are the same in the plain file and in its stored form, as
 * only the last block may grow when stored: when the layout is padded, that block is enciphered
 * with padding and takes up to one AES block more. Layouts made here are not padded, since
 * unpadded enciphering keeps any length; the flag is kept for layouts read back. Packet type 1108.
 */
public class BlockLayout extends TypedRecord2 {

	private static final int TOTAL_LENGTH = -949911734;
	private static final int BLOCK_COUNT = 1260547202;
	private static final int BLOCK_SIZE = 872417838;
	private static final int PADDED = -995842416;

	private long totalLength;
	private int blockCount;
	private int blockSize;
	private boolean padded;

	public BlockLayout() {
	}

	public BlockLayout(long totalLength, int blockCount, int blockSize) {
		assert blockSize > 0 : blockSize;
		assert (long) blockCount * blockSize >= totalLength : totalLength + ", " + blockCount + ", " + blockSize;
		this.totalLength = totalLength;
		this.blockCount = blockCount;
		this.blockSize = blockSize;
	}

	@Override
	public short getType() {
		return 1108;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public int getBlockCount() {
		return blockCount;
	}

	/**
	 * The size of every block but the last.
	 */
	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * The plain length of the given block.
	 */
	public int getBlockSize(int block) {
		return getBlockLength(block);
	}

	/**
	 * The plain length of the given block: blockSize, or what is left for the last block.
	 */
	public int getBlockLength(int block) {
		assert block >= 0 && block < blockCount : block + ", " + this;
		if (isLastBlock(block)) {
			return (int) (totalLength - (long) block * blockSize);
		}
		return blockSize;
	}

	/**
	 * The length of the given block once enciphered: longer than the plain length only for the
	 * last block of a padded layout.
	 */
	public int getStoredBlockLength(int block) {
		int length = getBlockLength(block);
		if (padded && isLastBlock(block)) {
			return (int) Crypto.paddedLength(length);
		}
		return length;
	}

	public boolean isLastBlock(int block) {
		return block == blockCount - 1;
	}

	public boolean isPadded() {
		return padded;
	}

	/**
	 * Where the block starts, in the plain file and in its stored form.
	 */
	public long getBlockOffset(int block) {
		return (long) block * blockSize;
	}

	/**
	 * The block holding the given file offset, or -1 when the offset lies outside the file.
	 */
	public int blockOf(long offset) {
		if (offset < 0 || offset >= totalLength) {
			return -1;
		}
		return (int) (offset / blockSize);
	}

	public int offsetInBlock(long offset) {
		return (int) (offset % blockSize);
	}

	@Override
	protected int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		int count = buf.get();
		for (int i = 0; i < count; i++) {
			int length = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int position = buf.position();
			switch (code) {
			case TOTAL_LENGTH:
				totalLength = Codec2.readLong(buf);
				break;
			case BLOCK_COUNT:
				blockCount = Codec2.readInt(buf);
				break;
			case BLOCK_SIZE:
				blockSize = Codec2.readInt(buf);
				break;
			case PADDED:
				padded = Codec2.readBoolean(buf);
				break;
			default:
				addChunk(buf, length, code, level);
			}
			skipChunkRemainder(buf, position, length, code);
		}
		return level + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPosition = writePlaceholder(buf);
		byte count = 0;

		count++;
		int field = writeHeaderPlaceholder(buf, TOTAL_LENGTH);
		Codec2.writeLong(totalLength, buf);
		patchLength(buf, field);

		count++;
		field = writeHeaderPlaceholder(buf, BLOCK_COUNT);
		Codec2.writeInt(blockCount, buf);
		patchLength(buf, field);

		count++;
		field = writeHeaderPlaceholder(buf, BLOCK_SIZE);
		Codec2.writeInt(blockSize, buf);
		patchLength(buf, field);

		count++;
		field = writeHeaderPlaceholder(buf, PADDED);
		Codec2.writeBoolean(padded, buf);
		patchLength(buf, field);

		writeLevels(buf, count, countPosition, level);
		return level + 1;
	}

	@Override
	public String toString() {
		return "BlockLayout[" + totalLength + " bytes, " + blockCount + " x " + blockSize + (padded ? ", padded]" : "]");
	}
}
