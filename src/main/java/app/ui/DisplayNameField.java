package app.ui;

/** Property to display the user's name. */
class DisplayNameField extends TextField {
    /** Creates the property.
     * @param page the page to update
     * @param label the property name
     * @param fieldLength the format */
    DisplayNameField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }
    
    @Override
    protected String readText(RemoteUser account) throws ItemException {
        return account.getNameString();
    }
}
