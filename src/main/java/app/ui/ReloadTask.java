/*
 * When run, updates the layout of the tree view's PhotoListView, and skips this while getView
 * returns null.
 */
package app.ui;

/**
 * rebuild the view  
 */
class ReloadTask implements Runnable {

    final GroupTreeView treeView;

    ReloadTask(GroupTreeView treeView) {
        this.treeView = treeView;
    }

    public void run() {
        if (treeView.getView() != null) {
            ((PhotoListView) treeView.getView()).updateLayout();
        }
    }
}
