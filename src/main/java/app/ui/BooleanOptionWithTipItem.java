/*
 * Presents the locked flag of a FileFilterSettings as a Boolean property with a tip. The default
 * comes from getLocked, edits pass through unchanged, and writes go back through setLocked.
 */
package app.ui;

class BooleanOptionWithTipItem extends Property {

	private final FileFilterSettings option;
	final ShowDialogPropertiesFacade outer;

	BooleanOptionWithTipItem(ShowDialogPropertiesFacade outer,String name, String tip, int idx, FileFilterSettings option) {
		super(name, tip, idx);
		this.outer= outer;
		this.option = option;
	}

	protected Boolean readValue() {
		return option.getLocked();
	}

	protected Boolean identity(Boolean value) {
		return value;
	}

	protected void writeValue(Boolean value) {
		option.setLocked(value);
	}

	/**
	 * Casts and delegates, so a value that is not a Boolean fails with ClassCastException before
	 * the settings change.
	 */
	@Override
	protected void writeValue(Object v) {
		writeValue((Boolean) v);
	}

	@Override
	protected Object convertValue(Object value) {
		return identity((Boolean) value);
	}

	@Override
	protected Object createDefaultValue() {
		return readValue();
	}

}
