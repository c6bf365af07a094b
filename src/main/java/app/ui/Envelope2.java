package app.ui;

import java.nio.ByteBuffer;

/**
 * 
 * Versioned wrapper around a permission payload
 * 
 */
public class Envelope2 {

	public static byte VERSION_3 = 3;
	public static byte VERSION_4 = 4;

	private Permission2 payload;

	/**
	 * Deserializes the payload from a byte packet.
	 * 
	 * @param packet buffer containing byte representation.
	 * @throws ChunkException
	 */
	public Envelope2(final ByteBuffer packet) throws ChunkException {
		// The first byte selects the format: 3 reads FilePermissionV2, 4 reads FilePermissionV1,
		// and any other value throws.
		int version = packet.get();
		if (version == VERSION_3)
			this.payload = FilePermissionV2.fromBuffer(packet);
		else if (version == VERSION_4)
			this.payload = FilePermissionV1.fromBuffer(packet);
		else {
			throw new ChunkException("v" + version);
		}
	}

	public Envelope2(final Permission2 payload) {
		this.payload = payload;
	}

	/**
	 * @return a buffer with serialized data
	 */
	public ByteBuffer getData() {
		// Fixed 1200-byte buffer; a payload that does not fit throws BufferOverflowException.
		ByteBuffer data = ByteBuffer.allocate(1200);
		if (payload instanceof FilePermissionV2)
			data.put(VERSION_3);
		else if (payload instanceof FilePermissionV1)
			data.put(VERSION_4);
		else
			assert false;
		payload.toBytes(data);
		// Flip so that reading starts at the version byte.
		data.flip();
		return data;
	}

	/**
	 * @return the inner permission object
	 */
	public Permission2 getPayload() {
		return payload;
	}

}
