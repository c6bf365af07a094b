/*
 * Edits the upload limit, stored as the settings' write buffer size, as speed text such as "64
 * KB/s".
 */
package app.ui;

class UploadLimitItem extends Property {

	final BandwidthPropertiesBody owner;

	UploadLimitItem(BandwidthPropertiesBody owner, String name, int style) {
		super(name, style);
		this.owner = owner;
	}

	/**
	 * Shows the stored number formatted by Formatter with "/s" appended, which is also the default
	 * value.
	 */
	public String formatValue() {
		return Formatter.formatSize(owner.facade.getWriteBufferSize()) + "/s";
	}

	/**
	 * Only checks that the text parses, throwing ErrorEvent if not, and returns the text as typed.
	 */
	public String validateValue(String s) throws ErrorEvent {
		BandwidthPropertiesBody.parseSpeed(s);
		return s;
	}

	/**
	 * Parses the text again rather than reusing the validation result, so the stored number is the
	 * round-tripped value from parseSpeed.
	 */
	public void applyValue(String s) throws ErrorEvent {
		// The long result is capped at Integer.MAX_VALUE before it is narrowed to int.
		int speed = (int) Math.min(BandwidthPropertiesBody.parseSpeed(s), Integer.MAX_VALUE);
		owner.facade.setWriteBufferSize(speed);
	}

	@Override
	public void writeValue(Object v) throws ErrorEvent {
		applyValue((String)v);
	}

	@Override
	public Object convertValue(Object value) throws ErrorEvent {
		return validateValue((String) value);
	}

	@Override
	public Object createDefaultValue() {
		return formatValue();
	}
}
