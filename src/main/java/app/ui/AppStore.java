/*
 * Sets up storage for the application: a property store (the one passed in, or a new PrefsStore
 * opened at the base path), a Database wrapping it, and a PathProvider built from the paths and
 * that Database. This object and the PathProvider are both registered as shutdown hooks, and on
 * the callback the Database is saved before the property store is closed.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

class AppStore implements Callback4, StateStore {

	private final PropertyStore database;

	private final PathProvider fileStore;

	private final Database index;

	/**
	 * Uses the given store, or opens one at the base path if it is null.
	 */
	AppStore(AppContext appContext, IApplicationInfo context, AppPaths paths, PrefsStore prefsStore) throws CacheMissException {
		StandardTypeRegistry.register();
		if(prefsStore == null) {
			try {
				database = new PrefsStore(paths.getBasePath());
			} catch(CacheMissException ex) {
				File relPath = new File(".");
				// The rethrown exception adds the absolute current directory, which shows how a
				// relative base path was resolved.
				throw new CacheMissException(
						"Could not set up database at path=" + paths.getBasePath() + ". Current dir=" + relPath.getAbsolutePath(), ex, ex.getFile());
			}
		} else {
			database = prefsStore;
		}
		index = new Database(database, context);
		fileStore = new PathProvider(paths, index, context);
		appContext.addShutdownHook(this);
		appContext.addShutdownHook(fileStore);
	}

	public PropertyStore getReader() {
		return database;
	}

	public Database getWriter() {
		return index;
	}

	public PathProvider getIndex() {
		return fileStore;
	}

	public void save() {
		index.save();
	}

	public void accept(StoreException2 error) {
		try {
			// Saving comes before closing so the Database still has an open store to write to; an
			// IOException in this block is dropped.
			index.save();
			database.close();
		} catch(IOException ex) {
			// Ignore
		}
	}

}
