package app.ui;

/**
 * Holds a name and value pair describing one aspect of an item.
 *
 */
public class PropertyEntry {
	
	/**
	 * The name of the Property.
	 */
	private String name;
	
	/**
	 * The value of the Property.
	 */
	private String value;
	
	/**
	 * Constructs a new property.
	 * @param name The name of the Property.
	 * @param value The value of the Property.
	 */
	public PropertyEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * @return The name of this property.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return The value of this property.
	 */
	public String getValue() {
		return value;
	}
}
