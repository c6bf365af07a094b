/*
 * When run, passes the tree view's repaintTask to ServiceLocator.asyncExec, so the repaint is
 * queued rather than run inline.
 */
package app.ui;

/**
 * Führt die Neuzeichnung asynchron aus.
 * 
 */
class AsyncFilterRefresh implements Runnable {
    final GroupTreeView treeView;

    AsyncFilterRefresh(GroupTreeView treeView) {
        this.treeView = treeView;
    }

    public void run() {
        ServiceLocator.asyncExec(treeView.repaintTask);
    }
}
