/*
 * Cache view over a shared FragmentDatabase in which each key and value is tagged with this map's
 * id byte, so several typed maps can share one store. Keys and values are encoded through
 * CodecWrapper around the given codecs. visitEntries relies on ConditionalVisitor to pick out
 * entries by id. Each call builds a fresh TaggedValue, so the key is encoded once per operation.
 */
package app.ui;

public class TypedMap implements Cache
{
	private byte id;
	private Codec keySerializer, valueSerializer;
	private FragmentDatabase store;

	public TypedMap(byte id, Codec keySerializer, Codec valueSerializer, FragmentDatabase store)
	{
		this.id = id;
		this.keySerializer = new CodecWrapper(keySerializer);
		this.valueSerializer = new CodecWrapper(valueSerializer);
		this.store = store;
	}

	public boolean contains(Object key) throws CacheMissException
	{
		return store.contains(new TaggedValue(keySerializer, key, id));
	}

	public Object get(Object key) throws CacheMissException, CacheKeyException 
	{
		EncodedValue ev = (EncodedValue) store.get(new TaggedValue(keySerializer, key, id)); // May be null
		// A null from the store means absent and is returned without decoding.
		return ev == null ? null : ev.decode(valueSerializer);
	}

	public void put(Object key, Object value) 
	{
		store.put(new TaggedValue(keySerializer, key, id), new EncodedValue(valueSerializer, value, id));
	}

	public void remove(Object key) 
	{
		store.remove(new TaggedValue(keySerializer, key, id));
	}

	public void visitEntries(EntryVisitor visitor) 
	{
		store.visitEntries(new ConditionalVisitor(id, keySerializer, valueSerializer, visitor));
	}

	public void clear() 
	{
		throw new RuntimeException("Not implemented");
	}

	public void close() 
	{
		store.close();
	}
	
	public void setSynchronous(boolean sync) {store.setSynchronous(sync);}
}
