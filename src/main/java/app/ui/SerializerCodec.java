package app.ui;

/**
 * Lets a {@link Serializer} serve where a store takes a {@link Codec}: encode and decode go to
 * serialize and deserialize. A value that cannot be encoded is a store failure
 * ({@link StoreException2}); bytes that cannot be decoded are a bad key ({@link CacheKeyException}).
 */
public class SerializerCodec implements Codec {

	private final Serializer serializer;

	public SerializerCodec(Serializer serializer) {
		this.serializer = serializer;
	}

	public byte[] encode(Object object) {
		try {
			return serializer.serialize(object);
		} catch (ProcessingException e) {
			throw new StoreException2(e);
		}
	}

	public Object decode(byte[] bytes, int prefix) throws CacheKeyException {
		try {
			return serializer.deserialize(bytes, prefix);
		} catch (ProcessingException e) {
			throw new CacheKeyException(e);
		}
	}
}
