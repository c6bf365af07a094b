/*
 * Shows the cache's current total size as a formatted string, computed from ObjectCache on each
 * read and never written back.
 */
package app.ui;

class CacheUsageProperty extends Property {

	final LocalCacheProperties owner;
	private final ObjectCache cache;

	CacheUsageProperty(LocalCacheProperties owner, String label, int flags, ObjectCache cache) {
		super(label, flags);
		this.owner = owner;
		this.cache = cache;
	}

	protected String normalize(String value) throws ErrorEvent {
		try {
			Formatter.parseSize(value);
			return value;
		} catch (NumberFormatException parseError) {
			throw new ErrorEvent(parseError);
		}
	}

	/**
	 * Reads the live size on every call instead of a stored value; a CacheException2 yields "?"
	 * rather than an error.
	 */
	@Override
	public String getValue() {
		try {
			return Formatter.formatSize(this.cache.getTotalSize());
		} catch (CacheException2 cEx) {
		}
		return "?"; //$NON-NLS-1$
	}

	protected String loadValue() {
		try {
			return Formatter.formatSize(this.cache.getTotalSize());
		} catch (CacheException2 cEx) {
		}
		return "?"; //$NON-NLS-1$
	}

	/**
	 * Writes are not supported. With assertions enabled a call fails, otherwise the value is
	 * discarded.
	 */
	protected void storeValue(String value) {
		assert false;
	}

	@Override
	protected void writeValue(Object value) {
		storeValue((String) value);
	}

	@Override
	protected Object convertValue(Object value) throws ErrorEvent {
		return normalize((String) value);
	}

	@Override
	protected Object createDefaultValue() {
		return loadValue();
	}

}
