/*
 * Presents the cancelled flag of a FileFilterSettings as a Boolean property. The default comes
 * from getCancelled, edits pass through unchanged, and writes go back through setCancelled.
 */
package app.ui;

class BooleanOptionFlagItem extends Property {

	private final FileFilterSettings option;
	final ShowDialogPropertiesFacade outer;

	BooleanOptionFlagItem(ShowDialogPropertiesFacade outer,String name, int idx, FileFilterSettings option) {
		super(name, idx);
		this.outer= outer;
		this.option = option;
	}

	protected Boolean readValue() {
		return option.getCancelled();
	}

	protected Boolean identity(Boolean value) {
		return value;
	}

	protected void writeValue(Boolean value) {
		option.setCancelled(value);
	}

	/**
	 * Casts and delegates, so a value that is not a Boolean fails with ClassCastException before
	 * the settings are touched.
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
