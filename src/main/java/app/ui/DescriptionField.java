package app.ui;

/** Description property editor. */
class DescriptionField extends TextField {
    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format */
    DescriptionField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }

    @Override
    protected String readText(RemoteUser account) {
        // A null description is shown as an empty string by TextField.
        return account.getDescription();
    }
    
    @Override
    protected void writeText(String value, RemoteUser account) {
        // Stored as given; an empty string is not turned into null.
        account.updateDescription(value);
    }
}
