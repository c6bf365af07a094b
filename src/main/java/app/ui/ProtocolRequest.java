/*
 * Request whose body is an encrypted block built once in the constructor: a new Key2, the given
 * sink key, a fixed 16-byte constant and the optional region are written into a 100-byte buffer
 * and encrypted with the certificate. toBytes writes the type byte and then that payload. The
 * request is not replicated and goes to the default partition.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ProtocolRequest extends Request2 {
	
	private final static byte[] MAGIC = new byte[]{(byte)228,(byte) 235, (byte) 252, 110, (byte) 255, (byte) 168, 114, (byte) 252, 38, (byte) 159, 100, 102, (byte) 180, 14, (byte) 156, 123};

	private ByteBuffer payload;
	
	public ProtocolRequest(PublicKey certificate, Key2 sink, String region) {
		super();
		
		// All the parts must fit in 100 bytes, or put throws BufferOverflowException.
		ByteBuffer b = ByteBuffer.allocate(100);
		Key2.newInstance().toBytes(b);
		sink.toBytes(b);
		b.put(MAGIC);
		if (region != null) {
			Codec2.writeString(region, b);
		}
		b.flip();
		
		payload = certificate.encrypt(b);
	}
	
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		// slice writes the payload without moving its position, so the same request can be written
		// more than once.
		buffer.put(payload.slice());
	}

	@Override
	public byte getType() {
		return -8;
	}

	@Override
	public boolean shouldReplicate() {
		return false;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	@Override
	public boolean isLegacy() {
		return false;
	}

	@Override
	public byte getDelegateCode() {
		return -1;
	}
	
}
