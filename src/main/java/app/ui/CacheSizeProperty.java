/*
 * Edits LocalCacheProperties.cacheSize as a formatted size string. loadValue formats the long, and
 * storeValue parses text back into the field, which the owner's save then trims the cache to.
 */
package app.ui;

class CacheSizeProperty extends Property {

	final LocalCacheProperties owner;

	CacheSizeProperty(LocalCacheProperties owner, String label, int flags) {
		super(label, flags);
		this.owner = owner;
	}

	/**
	 * Parsing only validates the text; the original string is returned unchanged, and a
	 * NumberFormatException becomes an ErrorEvent.
	 */
	protected String normalize(String value) throws ErrorEvent {
		try {
			Formatter.parseSize(value);
			return value;
		} catch (NumberFormatException parseError) {
			throw new ErrorEvent(parseError);
		}
	}

	protected String loadValue() {
		return Formatter.formatSize(owner.cacheSize);
	}

	protected void storeValue(String value) throws ErrorEvent {
		try {
			owner.cacheSize = Formatter.parseSize(value);
		} catch (NumberFormatException parseError) {
			throw new ErrorEvent(parseError);
		}
	}

	@Override
	protected void writeValue(Object value) throws ErrorEvent {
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
