package app.ui;

/**
 * Holds one named value. The value starts from createDefaultValue(), asked when the value is first
 * needed, is replaced through setValue and written by save.
 */
public abstract class Property {

	private int style;
	private String name;
	private String description;
	private Object value;
	private boolean skipNextSet = false;
	private boolean initialized = false;
	
	public Property(String name, int flags) {
		this.name = name;
		this.style = flags;
		// The value is read on first use (init), once a subclass has assigned the fields its
		// createDefaultValue reads.
	}
	
	protected void init() {
		value = createDefaultValue();
		initialized = true;
	}

	protected ErrorEvent createSaveError(Exception e) {
		return new ErrorEvent(Messages2.getString("Error.Property.Save", name), e);
	}
	
	public Property(String name, String description, int flags) {
		this(name, flags);
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasDescription() {
		return (description != null);
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getFlags() {
		return style;
	}
	
	public final boolean isEditable() {
		// flag 8 marks the property as read-only
		return (getFlags() & 8) == 0;
	}
	
	public Object getValue() {
		if (!initialized) {
			init();
		}
		return value;
	}
	
	/**
	 * On a read-only property, and for a value equal to the current one, this returns without
	 * error or change.
	 */
	public void setValue(Object v) throws ErrorEvent {
		if (isEditable()) {
			if (!BitFlags.equals(v, getValue())) {
				if (!isEditable())
					throw new ErrorEvent(Messages2.getString("Error.Property.0"));
				
				v = convertValue(v);
				// When skipNextSet is true, the converted value is discarded once and the flag is
				// reset.
				if (!skipNextSet)
					value = v;
				else
					skipNextSet = false;
			}
		}
	}

	/**
	 * Read-only properties are never written.
	 */
	public void save() throws ErrorEvent {
		if (isEditable()) {
			writeValue(getValue());
		}
	}
	
	protected abstract Object	createDefaultValue();

	protected abstract Object	convertValue(Object v) throws ErrorEvent;
	
	protected abstract void		writeValue(Object v) throws ErrorEvent;
	
}
