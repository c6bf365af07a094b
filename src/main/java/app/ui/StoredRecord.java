package app.ui;

import java.nio.ByteBuffer;

/**
 * One element record as the element store keeps it: its ref (owner and key), its version and
 * version id (Version2), and its bytes as the protocol serializer writes the element (the head in
 * the clear, the body as the program encrypted it). The store reads nothing else of it. Wire form:
 * the ref, version and version id as ints, then a Codec2 count and the bytes.
 */
public class StoredRecord {
	private final KeyPair ref;
	private final int version;
	private final int versionId;
	private final byte[] data;

	public StoredRecord(KeyPair ref, int version, int versionId, byte[] data) {
		this.ref = ref;
		this.version = version;
		this.versionId = versionId;
		this.data = data;
	}

	/** The element as it is now, serialized. */
	public static StoredRecord of(Element2 element) {
		return of(element, CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(element));
	}

	/** The element with the bytes it was serialized to. */
	public static StoredRecord of(Element2 element, byte[] data) {
		return new StoredRecord(element.getRef(), element.version(), element.getVersionId(), data);
	}

	public KeyPair getRef() {
		return ref;
	}

	public int getVersion() {
		return version;
	}

	public int getVersionId() {
		return versionId;
	}

	public byte[] getData() {
		return data;
	}

	public static StoredRecord read(ByteBuffer in) {
		KeyPair ref = KeyPair.read(in);
		int version = Codec2.readInt(in);
		int versionId = Codec2.readInt(in);
		byte[] data = new byte[Codec2.readCount(in)];
		in.get(data);
		return new StoredRecord(ref, version, versionId, data);
	}

	public void toBytes(ByteBuffer out) {
		ref.toBytes(out);
		Codec2.writeInt(version, out);
		Codec2.writeInt(versionId, out);
		Codec2.writeCount(data.length, out);
		out.put(data);
	}

	@Override
	public String toString() {
		return "StoredRecord[" + ref + ", v" + version + " #" + versionId + ", " + data.length + " bytes]";
	}
}
