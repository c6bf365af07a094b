package app.ui;

/**
 * A link to the page containing files on the user's CloudBox.
 *
 */
class CloudBoxLink extends ViewSnapshotBase {

    /**
     * Creates a new link.
     *
     * @param text The title of the page.
     */
    protected CloudBoxLink(String text) {
        super(text);
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.CLOUDBOX;
    }

    @Override
    public FolderSource getItem() {
        // Builds a new context each time, so the flag and account root are read afresh.
        return new CloudBoxContext();
    }
}
