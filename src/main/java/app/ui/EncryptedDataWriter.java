/*
 * Adapts an EncryptedData to ByteWritable: writing it has the record serialize its body from the
 * held source buffer into the target.
 */
package app.ui;

import java.nio.ByteBuffer;

class EncryptedDataWriter implements ByteWritable {
	final EncryptedData data;
	private final ByteBuffer source;

	EncryptedDataWriter(EncryptedData data, ByteBuffer source) {
		super();
		this.data = data;
		this.source = source;
	}

	public void toBytes(ByteBuffer buf) {
		data.serializeBody(source, buf);
	}
}
