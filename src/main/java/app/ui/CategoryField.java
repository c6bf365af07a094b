package app.ui;

import java.util.List;

/** Property editor for account category. */
class CategoryField extends ChoiceProperty {
    /** The page to update. */
    final UserInfoPage page;

    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format
     * @param choices the choices in the drop-down */
    CategoryField(UserInfoPage page, String label, int fieldLength, List choices) {
        super(label, fieldLength, choices);
        this.page = page;
    }

    /**
     * Deliberately empty; UserInfoPage.save() sends the selected value to the account.
     */
    protected void setCategory(Country category) {
        // Stored by UserInfoPage.save().
    }
    
    protected Country getCategory() {
        try {
            return page.getAccount().getCountry();
        }
        catch (ItemException e) {
            return Country.UNKNOWN;
        }
    }
        
    @Override
    protected void writeValue(Object value) {
        // The cast requires a Country; the choices come from Country.getAll().
        setCategory((Country)value);
    }

    @Override
    protected Object createDefaultValue() {
        return getCategory();
    }
}
