package app.ui;

/** Property editor that displays a text of the account. */
abstract class TextField extends Property {
    /** The page to update. */
    final UserInfoPage page;
    
    /** Creates the editor.
     * @param page the page to update
     * @param label the property name
     * @param fieldLength the property format */
    TextField(UserInfoPage page, String label, int fieldLength) {
        super(label, fieldLength);
        this.page = page;
    }

    protected String normalizeText(String value) throws ErrorEvent {
        return value;
    }
    
    /**
     * A null text or a lookup failure is shown as an empty string.
     */
    protected String getTextValue() {
        try {
            String result = readText(page.getAccount());
            return result != null ? result : "";
        }
        catch (ItemException e) {
            return "";
        }
    }

    /**
     * A lookup failure during writing becomes an ErrorEvent, so the save fails.
     */
    protected void setTextValue(String value) throws ErrorEvent {
        try {
            writeText(value, page.getAccount());
        }
        catch (ItemException e) {
            throw new ErrorEvent(e);
        }
    }

    /**
     * Subclasses return null for "no value"; getTextValue turns it into an empty string.
     */
    protected abstract String readText(RemoteUser account) throws ItemException;

    /**
     * Subclasses that do not override this are display-only.
     */
    protected void writeText(String value, RemoteUser account) throws ErrorEvent {
        // Nothing to do.
    }
    
    @Override
    protected void writeValue(Object value) throws ErrorEvent {
        setTextValue((String)value);
    }

    @Override
    protected Object convertValue(Object value) throws ErrorEvent {
        // Validation belongs in normalizeText; throwing there rejects the input before it is
        // written.
        return normalizeText((String)value);
    }

    @Override
    protected Object createDefaultValue() {
        return getTextValue();
    }
}
