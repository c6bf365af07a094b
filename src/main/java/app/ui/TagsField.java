package app.ui;

/** Property editor for the tags. */
class TagsField extends TextField {
    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format */
    TagsField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }

    @Override
    protected String readText(RemoteUser account) {
        // If the tags cannot be read, an empty text is shown.
        try {
            return TagsFacade.join(account.getTags());
        }
        catch (ItemException e) {
            return "";
        }
    }
    
    @Override
    protected void writeText(String value, RemoteUser account) {
        // Edited text is turned back into tags with TagsFacade.parseTags.
        account.updateTags(TagsFacade.parseTags(value));
    }
}
