/*
 * An abstract snapshot that holds a fixed name. Subclasses supply the view it came from and its
 * perspective.
 */
package app.ui;

public abstract class ViewSnapshotBase {
    private String name;

    public ViewSnapshotBase(String aName) {
        this.name = aName;
    }

    public String getName() {
        return this.name;
    }

    public abstract FolderSource getItem();

    public abstract Perspective getFileSource();
}
