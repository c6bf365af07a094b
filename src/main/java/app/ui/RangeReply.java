package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Content-service reply of type 41 to LongIntMessage (40): the range of blocks found, the number
 * of files in it and the first of them, handed to a RangeReplyListener. The range and the
 * descriptors are records written through the protocol serializer, each after a presence byte;
 * the descriptors after a Codec2 count.
 */
public class RangeReply extends Reply {
	private ShortRange range;
	private int fileCount;
	private ContentDescriptor2[] firstFiles;

	public RangeReply(ShortRange range, int fileCount, ContentDescriptor2[] firstFiles) {
		this.range = range;
		this.fileCount = fileCount;
		this.firstFiles = firstFiles;
	}

	public RangeReply(ByteBuffer in) {
		super(in);
		range = in.get() == 0 ? null : (ShortRange) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		fileCount = Codec2.readInt(in);
		if (in.get() == 0) {
			firstFiles = null;
		} else {
			int length = Codec2.readCount(in);
			if (length < 0 || length > in.remaining())
				throw new BufferUnderflowException();
			firstFiles = new ContentDescriptor2[length];
			for (int i = 0; i < length; i++)
				firstFiles[i] = (ContentDescriptor2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		}
	}

	@Override
	public byte getType() {
		return 41;
	}

	@Override
	public void dispatch(Object listener) {
		((RangeReplyListener) listener).onRangeData(range, fileCount, firstFiles);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (range == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			range.toBytes(out);
		}
		Codec2.writeInt(fileCount, out);
		if (firstFiles == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(firstFiles.length, out);
			for (ContentDescriptor2 file : firstFiles)
				((Packet) file).toBytes(out);
		}
	}

	public ShortRange getRange() {
		return range;
	}

	public int getFileCount() {
		return fileCount;
	}

	public ContentDescriptor2[] getFirstFiles() {
		return firstFiles;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\trange: " + range + "\n\t\tfiles: " + fileCount + "\n";
	}
}
