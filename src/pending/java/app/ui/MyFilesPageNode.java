package app.ui;

class MyFilesPageNode extends ItemLocation {

    protected MyFilesPageNode(String name) {
        super(name);
    }

    public MyFilesPage getPage() {
        try {
            // Returns null when creating the page throws a ClientException.
            return new MyFilesPage();
        } catch (ClientException e) {
            return null;
        }
    }

    @Override
    public FileSource getFileSource() {
        return FileSource.MY_FILES;
    }

    @Override
    public FileItem getItem() {
        // Always hands back a fresh page.
        return getPage();
    }

}
