package app.ui;

/**
 * One row of the backup overview (the overview's BackupListItem): a backup configuration and the
 * listener that redraws the row when it changes (the ControlUpdater's, which the item's refreshes
 * reach). Rows are equal when their configurations are.
 */
public class BackupEntry extends ControlUpdater {

    private final BackupConfig root;

    public BackupEntry(BackupConfig root) {
        assert root != null;
        this.root = root;
    }

    public BackupConfig getRoot() {
        return root;
    }

    /** The row's table item now shows this entry: its refreshes go to the listener. */
    public void addListener(ControlListener2 listener) {
        assignListener(listener);
    }

    public void removeListener(ControlListener2 listener) {
        if (getListener() == listener)
            clearListener();
    }

    /** Tells the listener that the row changed. */
    public void fireChanged() {
        refreshNow();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BackupEntry && ((BackupEntry) o).root.equals(root);
    }

    @Override
    public int hashCode() {
        return root.hashCode();
    }

    @Override
    public String toString() {
        return "BackupEntry[" + root + "]";
    }
}
