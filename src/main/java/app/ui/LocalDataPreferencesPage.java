/*
 * Preferences page pairing a cache group built on the host's file cache with a data-folder group
 * built on the database settings. save writes the cache group, then the data group, then the
 * database. clearCache empties the cache and then records a clear-cache flag in the settings.
 */
package app.ui;

import java.io.IOException;

public class LocalDataPreferencesPage extends PreferencesPage {

	private Database settings;
	private LocalDataProperties dataPage;
	private ObjectCache cache;
	private LocalCacheProperties cachePage;

	public LocalDataPreferencesPage(ServiceHost host, Database configuration) {
		this.settings = configuration;
		this.cache = host.getFileCache();
		this.cachePage = new LocalCacheProperties(cache);
		this.dataPage = new LocalDataProperties(configuration.getSettings());
	}

	public LocalDataProperties getDataPage() {
		return dataPage;
	}

	public PropertyGroup getCachePage() {
		return cachePage;
	}

	@Override
	public void save() throws ErrorEvent {
		cachePage.save();
		dataPage.save();
		settings.save();
	}

	public void clearCache() throws IOException {
		this.cache.clearCache();
		settings.getSettings().setClearCache(true);
	}

	public String getTitleText() {
		return Messages2.getString("LocalDataPreferencesPageFacade.1"); //$NON-NLS-1$
	}

	@Override
	public String getHelpTopic() {
		return AppUrls.faqAnchor7Url();
	}

	public long getCacheSize() throws StoreException {
		return cache.getTotalSize();
	}

}
