/*
 * When run, calls rebuildRows on the tree view with the is_encoding_changed flag fixed at
 * construction.
 */
package app.ui;

/**
 * encapsulates a repaint
 * 
 */
class RefreshTask4 implements Runnable {

    final GroupTreeView treeView;

    private final boolean is_encoding_changed;

    RefreshTask4(GroupTreeView treeView, boolean is_encoding_changed) {
        this.treeView = treeView;
        this.is_encoding_changed = is_encoding_changed;
    }

    public void run() {
        treeView.rebuildRows(is_encoding_changed);
    }
}
