/*
 * Stands for My Files in a view snapshot; getItem and getPage build a new MyFilesPage on each call
 * and return null if construction fails with a ClientException.
 */
package app.ui;

class MyFilesPageNode extends ViewSnapshotBase {

    protected MyFilesPageNode(String name) {
        super(name);
    }

    public MyFilesPage getPage() {
        try {
            return new MyFilesPage();
        } catch (ClientException e) {
            return null;
        }
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.MY_FILES;
    }

    @Override
    public FolderSource getItem() {
        return getPage();
    }

}
