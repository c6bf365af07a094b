package app.ui;

/** Read-only property editor that shows a formatted account value. */
class SizeField extends TextField {
    /** Creates the editor.
     * @param page the page to update
     * @param label the localized name
     * @param fieldLength the format */
    SizeField(UserInfoPage page, String label, int fieldLength) {
        super(page, label, fieldLength);
    }

    @Override
    protected String readText(RemoteUser account) throws ItemException {
        // Shows a formatted timestamp, not a size. Nothing is written back, because writeText is
        // not overridden.
        return Formatter.formatTimestamp(account.getCreatedTime());
    }
}
