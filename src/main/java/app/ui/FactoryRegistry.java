/*
 * Resolves a short type code to a Packet by probing registered TypeRegistry instances and caching
 * which one answered for each code. The constructor appends this registry to
 * SerializableException.factory.
 */
package app.ui;

import gnu.trove.TShortObjectHashMap;

import java.util.ArrayList;

public class FactoryRegistry extends TypeFactory {

	private ArrayList factories;

	private TShortObjectHashMap factoryCache;

	public FactoryRegistry () {
		super ();
		factories = new ArrayList ();
		factoryCache = new TShortObjectHashMap (100);
		SerializableException.factory.appendFactory (this);
	}

	public synchronized void register (TypeRegistry t) {
		factories.add (t);
	}

	@Override
	protected Packet createType (short type) {
		TypeRegistry factory = findFactory (type);
		// An unknown type fails here rather than returning null.
		if (factory == null)
			throw new StoreException2 ("No factory found for type " + type);
		Packet packet = factory.lookup (type);
		assert packet != null;
		return packet;
	}

	/**
	 * Synchronized because both the cache and the list order change during the search.
	 */
	private synchronized TypeRegistry findFactory (short type) {
		TypeRegistry factory = (TypeRegistry) factoryCache.get (type);
		if (factory == null) {
			for (int i = 0; i < factories.size (); i++) {
				TypeRegistry tempFactory = (TypeRegistry) factories.get (i);
				// createType is only a probe: non-null means the registry knows the type. The loop
				// does not stop at a match, so a later matching registry overwrites the cached one
				// and is the one returned.
				if (tempFactory.createType (type) != null) {
					factoryCache.put (type, tempFactory);
					// move the matching factory to the front so it is tried first next time
					if (i != 0) {
						factories.set (i, factories.get (0));
						factories.set (0, tempFactory);
					}
					factory = tempFactory;
				}
			}
		}

		return factory;
	}
}
