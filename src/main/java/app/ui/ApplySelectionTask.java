/*
 * Runnable that, when run, casts the tree view's view to PhotoListView and sets its page link to
 * the stored item.
 */
package app.ui;

/**
 * makes a selection asynchronous
 */
class ApplySelectionTask implements Runnable {

    final GroupTreeView treeView;

    private final ViewItem file;

    ApplySelectionTask(GroupTreeView treeView, ViewItem file) {
        this.treeView = treeView;
        this.file = file;
    }

    public void run() {
        ((PhotoListView) treeView.getView()).setPageLink(file);
    }
}
