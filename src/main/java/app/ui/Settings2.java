/*
 * Holds the single process-wide StateStore. The first init call creates it, as a light AppContext3
 * or a full AppStore, and sets the message locale from it; later init calls return the existing
 * store and ignore their arguments. get and the accessors built on it throw StoreException2 until
 * init has run.
 */
package app.ui;
import java.io.IOException;

import com.lanladex.loader2.service.IApplicationInfo;

public class Settings2 {

	private static StateStore instance;

	public synchronized static StateStore init(AppContext appContext, IApplicationInfo appInfo, AppPaths basePaths,
			PrefsStore properties) throws CacheMissException, InterruptedException, IOException {
		// Delegates with lightMode false, so the full AppStore is built.
		return init(appContext, appInfo, basePaths, properties, false);
	}

	public synchronized static StateStore init(AppContext appContext, IApplicationInfo appInfo, AppPaths basePaths,
			PrefsStore properties, boolean lightMode) throws CacheMissException {
		if (instance == null) {
			assert appInfo != null : "IApplicationInfo should not be null";
			instance = lightMode ? new AppContext3(appInfo, basePaths) : new AppStore(appContext, appInfo, basePaths,
					properties);
			// The message bundle (Messages2, which both calls reach) takes its locale from the new store
			// once, at creation.
			Messages2.getInstance().setLocale(instance.getWriter().getMessages().getLocale());
			Messages2.getInstance().setLocale(instance.getWriter().getMessages().getLocale());
		}
		return instance;
	}

	public synchronized static StateStore get() {
		if (instance == null){
			throw new StoreException2("Settings not initialized");
		}
		assert instance != null : "Settings should never be null";
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static PropertyStore getOptions() {
		// Throws StoreException2 like get when init has not run.
		return get().getReader();
	}

	public static PathProvider getAccount() {
		return get().getIndex();
	}

}
