package app.ui;

import java.io.File;

/**
 * PropertyStore that keeps its properties in the "Prefs" database of the
 * given directory.
 */
public class PrefsStore implements PropertyStore {

	public PrefsStore(File storageDir) throws CacheMissException {
		store = new SafeMap(new FragmentDatabase(new DataErrorHandler(), storageDir, "Prefs",
				new StringCodec(), CompositeSerializer.DEFAULT));
	}

	public Object getProperty(String name) {
		return store.get(name);
	}

	public void setProperty(String name, Object value) {
		// A null value removes the entry instead of storing null, so getProperty returns null for
		// both.
		if (value == null) {
			store.remove(name);
		} else {
			store.put(name, value);
		}
	}

	public void close() {
		store.close();
	}

	private SafeMap store;
}
