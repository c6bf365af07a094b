package app.ui;

/**
 * Codec that passes to another codec and lets null through: null encodes to
 * no bytes, and no bytes after the prefix decode to null.
 */
public class CodecWrapper implements Codec {
	private final Codec inner;

	public CodecWrapper(Codec inner) {
		this.inner = inner;
	}

	public byte[] encode(Object object) {
		return object == null ? new byte[0] : inner.encode(object);
	}

	public Object decode(byte[] bytes, int prefix) throws CacheKeyException {
		if (bytes == null || bytes.length <= prefix) {
			return null;
		}
		return inner.decode(bytes, prefix);
	}
}
