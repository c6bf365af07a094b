/*
 * Turns ExternalSource values into encrypted bytes and back. encode serializes the entry into a
 * pooled buffer and encrypts it with a fixed Key2 built from a hex constant; decode decrypts and
 * rebuilds the entry.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ValueCodec implements Serializer {
	private BufferSerializer bufferPool=
		new BufferSerializer(200);
	private Key2 cipher=Key2.readKey
		(ByteBuffer.wrap(Codec2.fromHexString
				 ("0200B8E1C84C61DE338C478D96A4CDEA7250")));

	public byte[] encode(ExternalSource entry) {
		ByteBuffer buffer=bufferPool.serialize(entry);
		// Flipping makes the bytes just written readable from position zero for the cipher.
		buffer.flip();
		ByteBuffer crypted=cipher.encryptToBuffer(buffer);
		// Returning array() whole is right only when the buffer covers its backing array, which
		// this asserts when assertions are enabled.
		assert crypted.remaining()==crypted.capacity();
		return crypted.array();
	}

	public ExternalSource decode(byte[] blk, int offset) {
		ByteBuffer buffer=ByteBuffer.wrap
			(blk, offset, blk.length-offset);
		ByteBuffer decrypted=cipher.decryptToBuffer(buffer);
		return ExternalSource.fromBytes(decrypted);
	}

	public byte[] serialize(Object obj) {
		return encode((ExternalSource)obj);
	}

	public Object deserialize(byte[] b, int offset) {
		return decode(b, offset);
	}

}
