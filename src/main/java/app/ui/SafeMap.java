/*
 * Cache decorator that forwards calls to a delegate and absorbs StoreException from contains, get,
 * put, remove and visitEntries. clear, close and setSynchronous pass straight through without that
 * handling.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafeMap implements Cache {

	private final static Logger log = LoggerFactory.getLogger (SafeMap.class);

	private final Cache delegate;

	public SafeMap (Cache delegate) {
		this.delegate = delegate;
	}

	public SafeMap (CacheFactory factory, byte baseKey, Codec keyCodec, Codec valueCodec) {
		// Builds the delegate as a factory view over baseKey with the given key and value codecs.
		this (factory.createView (baseKey, keyCodec, valueCodec));
	}

	private void handleException (StoreException e) {
		// CacheException2 is ignored; otherwise a CacheMissException is rethrown as unchecked
		// StoreException2 and anything else is only logged.
		if (!(e instanceof CacheException2))
			if (e instanceof CacheMissException)
				throw new StoreException2 (e);
			else
				log.error ("", e);
	}

	@Override
	public boolean contains (Object a) {
		try {
			return delegate.contains (a);
		} catch (StoreException e) {
			handleException (e);
		}
		// Reached only after the exception was ignored or logged, so a failed lookup reads as
		// absent.
		return false;
	}

	@Override
	public Object get (Object a) {
		try {
			return delegate.get (a);
		} catch (StoreException e) {
			handleException (e);
		}
		// As in contains, a failure that was not rethrown reads as a missing value.
		return null;
	}

	@Override
	public void put (Object a, Object b) {
		try {
			delegate.put (a, b);
		} catch (StoreException e) {
			handleException (e);
		}
	}

	@Override
	public void remove (Object a) {
		try {
			delegate.remove (a);
		} catch (StoreException e) {
			handleException (e);
		}
	}

	@Override
	public void visitEntries (EntryVisitor v) {
		try {
			delegate.visitEntries (v);
		} catch (StoreException e) {
			handleException (e);
		}
	}

	@Override
	public void clear () {
		delegate.clear ();
	}

	@Override
	public void close () {
		delegate.close ();
	}

	@Override
	public void setSynchronous (boolean b) {
		delegate.setSynchronous (b);
	}
}
