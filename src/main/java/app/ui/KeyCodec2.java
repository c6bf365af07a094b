/*
 * Converts Key objects to and from raw bytes, reading a Key at an offset in an array and writing
 * its getKey bytes.
 */
package app.ui;

public class KeyCodec2 implements Serializer {
	final ExtIndex owner;

	public KeyCodec2(ExtIndex owner) {

		this.owner=owner;
	}

	public Key readKey(byte[] key, int offset) {
		return new Key(key, offset);
	}

	public byte[] writeKey(Key key) {
		return key.getKey();
	}

	public byte[] serialize(Object obj) {
		return writeKey((Key)obj);
	}

	public Object deserialize(byte[] b, int offset) {
		return readKey(b, offset);
	}

}
