/*
 * Reply with type code 15 that carries an optional block range, which dispatch hands to a
 * BlobVisitor. A visitor of any other type makes the cast throw ClassCastException. Serialization
 * writes a presence byte, 0 for null or 1 followed by the range bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobRecord extends Reply {

	private BlockRange blobRef;

	public BlobRecord(BlockRange blobRef) {
		this.blobRef = blobRef;
	}

	@Override
	public void dispatch(Object object) {
		((BlobVisitor) object).handleBlob(blobRef);
	}

	public byte getType() {
		return 15;
	}

	public BlobRecord(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);

		if (buffer.get() == 0) {
			blobRef = null;
		} else {
			blobRef = BlockRange.read(buffer);
		}

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);

		if (blobRef == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			blobRef.toBytes(buffer);
		}
	}

	public String toString() {
		String value = super.toString();
		value = (new StringBuilder(String.valueOf(value))).append("\t\tblob0: ").append(blobRef)
				.append("\n").toString();
		return value;
	}

}
