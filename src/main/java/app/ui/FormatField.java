package app.ui;

import java.util.List;

/** Property editor for the preferred format. */
class FormatField extends ChoiceProperty {
    /** The page to update. */
    final UserInfoPage page;

    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format
     * @param choices the choices in the drop-down */
    FormatField(UserInfoPage page, String label, int fieldLength, List choices) {
        super(label, fieldLength, choices);
        this.page = page;
    }

    /**
     * Deliberately empty; UserInfoPage.save() stores the selected index, not this name.
     */
    protected void setFormat(String format) {
        // Stored by UserInfoPage.save().
    }
    
    protected String getFormat() {
        try {
            return page.getAccount().getFlagsName();
        }
        catch (ItemException e) {
            return TypeNames.nameOf((byte) 0);
        }
    }
        
    @Override
    protected void writeValue(Object value) {
        // The cast requires a String; the choices come from TypeNames.names.
        setFormat((String)value);
    }

    @Override
    protected Object createDefaultValue() {
        return getFormat();
    }
}
