/*
 * cacheSize starts at the cache's used size and is edited by CacheSizeProperty, while
 * CacheUsageProperty shows the live total. save runs the group's save first, then trims the cache
 * to cacheSize and wraps an IOException as an ErrorEvent.
 */
package app.ui;

import java.io.IOException;

public class LocalCacheProperties extends PropertyGroup {

	private ObjectCache cache;
	long cacheSize;

	public LocalCacheProperties(ObjectCache cache) {
		super(Messages2.getString("LocalCacheProperties.3")); //$NON-NLS-1$
		this.cache = cache;
		this.cacheSize = cache.getUsedSize();
		addProperty(new CacheSizeProperty(this, Messages2.getString("LocalCacheProperties.1"), 2048)); //$NON-NLS-1$
		addProperty(new CacheUsageProperty(this, Messages2.getString("LocalCacheProperties.2"), 8, cache)); //$NON-NLS-1$
	}

	@Override
	public void save() throws ErrorEvent {
		super.save();
		try {
			cache.trimTo(cacheSize);
		} catch (IOException e) {
			throw new ErrorEvent(e);
		}
	}

}
