/*
 * Edits the settings' upload slot count as integer text, shown only when experimental items are
 * enabled.
 */
package app.ui;

class RttTestItem extends Property {

	final BandwidthPropertiesBody owner;

	RttTestItem(BandwidthPropertiesBody owner, String name, int style) {
		super(name, style);
		this.owner = owner;
	}

	/**
	 * Text that is not a plain integer, such as "4.5" or an empty field, is rejected with the
	 * property's save error.
	 */
	protected String validateValue(String value) throws ErrorEvent {
		try {
			Integer.parseInt(value);
			return value;
		} catch (NumberFormatException e) {
			throw createSaveError(e);
		}
	}

	protected String formatValue() {
		return Integer.toString(owner.facade.getUploadSlots());
	}

	/**
	 * Parses again on apply and wraps a NumberFormatException in ErrorEvent, so a value that
	 * skipped validation still fails cleanly.
	 */
	protected void applyValue(String value) throws ErrorEvent {
		try {
			int i = Integer.parseInt(value);
			owner.facade.setUploadSlots(i);
		} catch (NumberFormatException e) {
			throw new ErrorEvent(e);
		}
	}

	@Override
	protected void writeValue(Object v) throws ErrorEvent {
		applyValue((String)v);
	}

	@Override
	protected Object convertValue(Object value) throws ErrorEvent {
		return validateValue((String) value);
	}

	@Override
	protected Object createDefaultValue() {
		return formatValue();
	}
}
