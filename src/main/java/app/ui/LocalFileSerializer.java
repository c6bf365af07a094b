/*
 * Encodes a LocalFile into a byte array through one reusable, growable buffer and decodes one
 * through LocalFile.create, which picks the subclass from the type byte.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class LocalFileSerializer implements Codec {

	private ByteBuffer buffer;
	private DiskCache2 store;

	public LocalFileSerializer(DiskCache2 store) throws InterruptedException, CacheMissException {
		this.store = store;
		buffer = ByteBuffer.allocate(1024);
	}
	
	public LocalFile readFile(byte[] data, int offset) {
		return LocalFile.create(store, ByteBuffer.wrap(data, offset, data.length - offset));
	}

	public byte[] serialize(LocalFile file) {
		buffer.clear();
		for (;;) {
			try {
				file.toBytes(buffer);
			} catch (BufferOverflowException e) {
				// An overflow abandons the partial write, so the whole record is retried in a
				// fresh buffer of double capacity, for example 1024 then 2048.
				buffer = ByteBuffer.allocate(buffer.capacity() * 2);
				continue;
			}
			break;
		}
		buffer.flip();
		byte[] serial = new byte[buffer.remaining()];
		buffer.get(serial);
		return serial;
	}

	// Codec methods
	
	public byte[] encode(Object obj) {
		return serialize((LocalFile) obj);
	}

	public Object decode(byte[] data, int offset) {
		return readFile(data, offset);
	}

}
