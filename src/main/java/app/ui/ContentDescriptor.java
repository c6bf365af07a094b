package app.ui;

import java.nio.ByteBuffer;

/**
 * A list of element keys a message is about (record type 2520), carried by AdjacencyMessage and
 * the LIST service's value messages (QuotaAdjustRequest, QuotaAdjustResponse). The first key is
 * the one an AdjacencyMessage is addressed to.
 */
public class ContentDescriptor extends TypedRecord2 {

	private static final int DESCRIPTORS = -1724540188;

	private ElementKey[] descriptors = new ElementKey[0];

	public ContentDescriptor() {
	}

	public ContentDescriptor(ElementKey[] descriptors) {
		this.descriptors = descriptors != null ? descriptors : new ElementKey[0];
	}

	@Override
	public short getType() {
		return 2520;
	}

	public ElementKey[] getDescriptors() {
		return descriptors;
	}

	/** The first key, or null when there is none. */
	public ElementKey getFirstDescriptor() {
		return descriptors.length == 0 ? null : descriptors[0];
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == DESCRIPTORS) {
				ElementKey[] read = new ElementKey[Codec2.readCount(data)];
				for (int k = 0; k < read.length; k++) {
					read[k] = ElementKey.read(data);
				}
				descriptors = read;
			} else {
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, DESCRIPTORS);
		Codec2.writeCount(descriptors.length, out);
		for (ElementKey key : descriptors) {
			key.toBytes(out);
		}
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
