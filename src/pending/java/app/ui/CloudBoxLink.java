package app.ui;

/**
 * A link to the page containing files on the user's CloudBox.
 *
 */
class CloudBoxLink extends ItemLocation {

    /**
     * Creates a new link.
     *
     * @param text The title of the page.
     */
    protected CloudBoxLink(String text) {
        super(text);
    }

    @Override
    public FileSource getFileSource() {
        return FileSource.CLOUDBOX;
    }

    @Override
    public FileItem getItem() {
        // Builds a new context each time, so the flag and account root are read afresh.
        return new CloudBoxContext();
    }
}
