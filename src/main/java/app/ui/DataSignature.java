/*
 * Holds a signature over a byte range plus an optional key pair, and writes and reads it in a
 * marker-tagged binary layout. toBytes writes the marker, the data length, the signature, the keys
 * via writeKeys, then keyA and keyB when encrypted; parse reads them back in the same order. The
 * data itself is not written by toBytes, and parse recovers it from the len bytes lying just
 * before the marker in the same buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataSignature extends Signature {

	private int len;
	private byte[] signature;
	private byte[] data;
	private byte[] keyA;
	private byte[] keyB;

	public DataSignature(ElementKey primaryKey, ElementKey secondaryKey, byte[] data, byte[] signature, byte[] keyA, byte[] keyB) {
		super(primaryKey, secondaryKey);
		assert signature != null;
		assert data != null;
		this.signature = signature;
		this.data = data;
		this.len = data.length;
		this.keyA = keyA;
		this.keyB = keyB;
	}

	private static DataSignature create(ElementKey primaryKey, ElementKey secondaryKey, ByteBuffer data, byte[] signature, byte[] keyA, byte[] keyB) {
		byte[] bdata = new byte[data.remaining()];
		data.get(bdata);
		return new DataSignature(primaryKey, secondaryKey, bdata, signature, keyA, keyB);		
	}

	@Override
	public String toString() {
		return "Sig by: " + getPrimaryKey() + ", sec: " + getSecondaryKey() + ", data: " + (data == null ? (Object)data : data.length) + ", sig: " + (signature == null ? (Object)signature : signature.length);
	}

	@Override
	public void toBytes(ByteBuffer target) {
		boolean encrypted = keyA != null && keyB != null && signature.length > 0;
		// Marker 6 means an empty signature, 8 a non-empty one with both keys, 2 otherwise; parse
		// sizes the signature from it as 0, 32 or 256 bytes.
		target.put(signature.length == 0 ? (byte)6 : (encrypted ? (byte)8 : (byte)2));
		target.putInt(len);
		target.put(signature);
		writeKeys(target);
		if(encrypted) {
			target.put(keyA);
			target.put(keyB);
		}
	}

	public static DataSignature parse(byte marker, ByteBuffer src) {
		assert marker == 2 || marker == 6 || marker == 8 : "Found marker=" + marker + " for buffer pos=" + src.position() + ", limit=" + src.limit(); 
		boolean empty = marker == 6;
		boolean encrypted = marker == 8;
		// The marker was the byte just read, so the record starts one position back.
		int spos = src.position() - 1;
		int len = src.getInt();
		byte[] signature = new byte[empty ? 0 : (encrypted ? 32 : 256)];
		src.get(signature);
		// A count of 1 reads only the primary key, 2 reads both, and 0 leaves both null.
		byte numKeys = src.get();
		ElementKey pk = null;
		ElementKey sk = null;
		if(numKeys == 1) {
			pk = ElementKey.read(src);
		} else if(numKeys == 2) {
			pk = ElementKey.read(src);
			sk = ElementKey.read(src);
		} else {
			assert numKeys == 0;
		}
		byte[] keyA = null;
		byte[] keyB = null;
		if(encrypted) {
			keyA = new byte[256];
			src.get(keyA);
			keyB = new byte[256];
			src.get(keyB);
		}
		// Position and limit are saved so the finally block leaves the buffer just after this
		// record.
		int p = src.position();
		int l = src.limit();
		try {
			// the signed data precedes the marker byte
			src.position(spos - len);
			// With the marker at position 100 and len 40, the slice covers positions 60 to 99.
			src.limit(spos);
			return create(pk, sk, src.slice(), signature, keyA, keyB);
		} finally {
			src.limit(l);
			src.position(p);
		}
	}
}
