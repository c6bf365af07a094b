package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

/**
 * The light StateStore (Settings2.init with lightMode): the same stores as AppStore at the
 * installation's base path, but nothing is tied to the application's shutdown; the owner saves
 * and closes it.
 */
class AppContext3 implements StateStore {

	private final PropertyStore database;

	private final Database index;

	private final PathProvider fileStore;

	AppContext3(IApplicationInfo context, AppPaths paths) throws CacheMissException {
		StandardTypeRegistry.register();
		try {
			database = new PrefsStore(paths.getBasePath());
		} catch (CacheMissException ex) {
			throw new CacheMissException("Could not set up database at path=" + paths.getBasePath()
					+ ". Current dir=" + new File(".").getAbsolutePath(), ex, ex.getFile());
		}
		index = new Database(database, context);
		fileStore = new PathProvider(paths, index, context);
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

	/** Saves and closes the stores. */
	public void close() throws IOException {
		index.save();
		database.close();
	}
}
