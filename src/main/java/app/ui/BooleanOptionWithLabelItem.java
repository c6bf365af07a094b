/*
 * Presents the paused flag of a FileFilterSettings as a Boolean property with a label. The default
 * comes from getPaused, edits pass through unchanged, and writes go back through setPaused.
 */
package app.ui;

class BooleanOptionWithLabelItem extends Property {

	private final FileFilterSettings option;
	final ShowDialogPropertiesFacade outer;

	BooleanOptionWithLabelItem(ShowDialogPropertiesFacade outer,String name, String label, int idx, FileFilterSettings option) {
		super(name,label,idx);
		this.outer= outer;
		this.option = option;
	}

	protected Boolean readValue() {
		return option.getPaused();
	}

	protected Boolean identity(Boolean value) {
		return value;
	}

	protected void writeValue(Boolean value) {
		option.setPaused(value);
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
