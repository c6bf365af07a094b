package app.ui;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One row of the backup overview: a backup configuration and the listeners that redraw the row
 * when it changes. Rows are equal when their configurations are.
 */
public class BackupEntry {

    private final BackupConfig root;
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public BackupEntry(BackupConfig root) {
        assert root != null;
        this.root = root;
    }

    public BackupConfig getRoot() {
        return root;
    }

    public void addListener(ControlListener2 listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ControlListener2 listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the row changed; disposed listeners are dropped. */
    public void fireChanged() {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ControlListener2 l = (ControlListener2) it.next();
            if (l.isDisposed())
                listeners.remove(l);
            else
                l.onChanged();
        }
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
