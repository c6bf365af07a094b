package app.ui;

/**
 * Runnable to execute stuff needed by refresh.
 */
class RefreshWindowRunnable implements Runnable {

  final GroupTreeView view;

  RefreshWindowRunnable(GroupTreeView view) {
    this.view = view;
  }

  public void run() {
    // Skipped while no view exists; a present view must be a PhotoListView.
    if (view.getView() != null) {
      ((PhotoListView)view.getView()).updateLayout();
    }
  }

}
