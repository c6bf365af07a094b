package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facade to edit the account settings. */
public class UserInfoPage extends PropertyGroup {
    /** The account information. */
    private RemoteUser account;
    
    /** Editor for the creation date of the account. */
    private DateField dateField;
    
    /** Editor for the format. */
    private ChoiceProperty formatSelect;
    
    /** Editor for selecting an account category. */
    private ChoiceProperty categorySelect;
    
    /** Creates a new group of facades to edit user settings. */
    public UserInfoPage() throws ItemException {
        super(Messages2.getString("PreferencesSelectorFacade.2"));
        // The account is fetched once. Every field reads and writes through this reference via
        // getAccount().
        this.account = ItemManager.getCurrentRoot();
        
        addProperty(createNameLabel());
        // These three are kept in fields because save() reads them directly.
        categorySelect = createCategorySelect();
        addProperty(categorySelect);
        addProperty(createNameField());
        dateField = createDateField();
        addProperty(dateField);
        addProperty(createDescriptionField());
        formatSelect = createFormatSelect();
        addProperty(formatSelect);
        addProperty(createTagsField());
        addProperty(createSizeField());
    }

    /** Returns the account to edit.
     * @return the updatable profile */
    public RemoteUser getAccount() throws ItemException {
        return account;
    }

    /** Saves the properties and then the date, format and category in the
     * account.
     * @throws ErrorEvent if some property cannot be saved */
    @Override
    public void save() throws ErrorEvent {
        // First the property values are written. Then date, format index and category go to the
        // account in one updateProfile call. The category and format fields store nothing
        // themselves, so their values reach the account only here.
        super.save();
        try {
            // The date field is read-only, but its current time is still passed along.
            getAccount().updateProfile(dateField.getTimeInMillis(),
                    formatSelect.getSelectedIndex(),
                    (Country)categorySelect.getValue());
        }
        catch (ItemException e) {
            throw new ErrorEvent(e);
        }
    }

    /** Creates the name label.
     * @return a property showing the display name */
    private Property createNameLabel() {
        return new DisplayNameField(this, Messages2.getString("NewAccountPage2.15"), 8);
    }

    /** Creates the name editor.
     * @return a property editing the name */
    private Property createNameField() {
        return new NameField(this, Messages2.getString("NameFacade.1"), 2048);
    }

    /** Creates the description editor.
     * @return a property for the description */
    private Property createDescriptionField() {
        return new DescriptionField(this, Messages2.getString("DescriptionFacade.0"), 2048);
    }

    /** Creates the creation date editor.
     * @return a property for the creation date */
    private DateField createDateField() {
        return new CreationDateField(this, Messages2.getString("UserInfoEditor.1")+":",
                2048);
    }

    /** Creates the read-only field for the formatted account value.
     * @return a read-only text property */
    private Property createSizeField() {
        // Despite its name, this field shows the account's formatted creation time.
        return new SizeField(this, Messages2.getString("UserInfoEditor.3")+":",
                8);
    }

    /** Creates the tags editor.
     * @return the tags property editor */
    private Property createTagsField() {
        return new TagsField(this, Messages2.getString("dialog.Tags")+":",
                2048);
    }

    /** Creates the model for the country drop-down.
     * @return the categories available for this user */
    private ChoiceProperty createCategorySelect() {
        List list = new ArrayList();
        // Copied into an ArrayList, because Arrays.asList alone returns a fixed-size list.
        list.addAll(Arrays.asList(Country.getAll()));
        return new CategoryField(this, Messages2.getString("UserInfoEditor.0")+":",
                0, list);
    }
    
    /** Creates the model for the format drop-down.
     * @return the available formats */
    private ChoiceProperty createFormatSelect() {
        // This list is fixed-size and backed by TypeNames.names. Its positions therefore match the
        // index that save() passes as the format.
        List list = Arrays.asList(TypeNames.names);
        return new FormatField(this, Messages2.getString("UserInfoEditor.2")+":",
                0, list);
    }
}
