package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One stored content (record type 2519) as the content service lists it: its header (the content
 * key, size and kind) and the refs of the files that use it. Pages of these come in range and
 * block replies (RangeReply, BlockReplyMessage).
 */
public class ContentDescriptor2 extends TypedRecord2 {

	private static final int HEADER = -1221270899;
	private static final int ENTRIES = -1591573360;

	private Content2 header;
	private KeyPair[] entries = new KeyPair[0];

	public ContentDescriptor2() {
	}

	public ContentDescriptor2(Content2 header, KeyPair[] entries) {
		this.header = header;
		this.entries = entries != null ? entries : new KeyPair[0];
	}

	@Override
	public short getType() {
		return 2519;
	}

	public Content2 getHeader() {
		return header;
	}

	/** The size of the content, 0 without a header. */
	public long getSize() {
		return header == null ? 0 : header.getSize();
	}

	/** The refs of the files using the content. */
	public synchronized KeyPair[] getEntries() {
		return entries;
	}

	/** Adds a file ref, once. */
	public synchronized void addEntry(KeyPair ref) {
		if (!Arrays.asList(entries).contains(ref)) {
			KeyPair[] more = Arrays.copyOf(entries, entries.length + 1);
			more[entries.length] = ref;
			entries = more;
		}
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			switch (code) {
			case HEADER:
				header = Content2.fromBuffer(data);
				break;
			case ENTRIES:
				KeyPair[] read = new KeyPair[Codec2.readCount(data)];
				for (int k = 0; k < read.length; k++) {
					read[k] = KeyPair.read(data);
				}
				entries = read;
				break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		byte count = 0;
		int countPos = writePlaceholder(out);
		if (header != null) {
			int bookmark = writeHeaderPlaceholder(out, HEADER);
			header.toBytes(out);
			patchLength(out, bookmark);
			count++;
		}
		KeyPair[] refs = getEntries();
		int bookmark = writeHeaderPlaceholder(out, ENTRIES);
		Codec2.writeCount(refs.length, out);
		for (KeyPair ref : refs) {
			ref.toBytes(out);
		}
		patchLength(out, bookmark);
		count++;
		writeLevels(out, count, countPos, version);
		return version + 1;
	}

	@Override
	public String toString() {
		return "ContentDescriptor2[" + header + ", " + entries.length + " refs]";
	}
}
