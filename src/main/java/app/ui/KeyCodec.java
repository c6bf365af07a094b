/*
 * Converts between Block keys and raw byte arrays, mapping an empty array to the shared
 * Block.EMPTY and back.
 */
package app.ui;

public class KeyCodec implements Serializer {

	public Block decodeKey(final byte[] b, final int offset) {
		// Only offset 0 is supported, and the whole array becomes the block.
		assert offset == 0;
		if (b.length == 0) {
			return Block.EMPTY;
		}
		return new Block(b);
	}

	public byte[] toRawBytes(final Block o) {
		if (o == Block.EMPTY) {
			// The empty block is encoded as an empty array
			return new byte[0];
		}
		return o.getRawData();
	}
	public byte[] serialize(final Object o) {
		return toRawBytes((Block) o);
	}
	public Object deserialize(final byte[] b, final int offset) {
		return decodeKey(b, offset);
	}
}
