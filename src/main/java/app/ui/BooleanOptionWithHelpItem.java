/*
 * Presents the deleted flag of a FileFilterSettings as a Boolean property with a help text. The
 * default comes from getDeleted, edits pass through unchanged, and writes go back through
 * setDeleted.
 */
package app.ui;

class BooleanOptionWithHelpItem extends Property {

	private final FileFilterSettings option;
	final ShowDialogPropertiesFacade outer;

	BooleanOptionWithHelpItem(ShowDialogPropertiesFacade outer,String name, String help, int idx,
			FileFilterSettings option) {
		super(name, help, idx);
		this.outer= outer;
		this.option = option;
	}

	protected Boolean readValue() {
		return option.getDeleted();
	}

	protected Boolean identity(Boolean value) {
		return value;
	}

	protected void writeValue(Boolean value) {
		option.setDeleted(value);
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
