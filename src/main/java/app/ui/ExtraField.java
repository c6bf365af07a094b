package app.ui;

/**
 * One named value of a file's extras (metadata), as shown in the details.
 */
public class ExtraField {
	private final String name;
	private final String value;

	public ExtraField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
