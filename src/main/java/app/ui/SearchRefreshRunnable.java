package app.ui;

/**
 * Runnable to execute stuff needed by refresh.
 */
class SearchRefreshRunnable implements Runnable {

  final SearchFacade owner;

  SearchRefreshRunnable(SearchFacade searchFacade) {
    owner = searchFacade;
  }
  
  public void run() {
    SearchView sv = (SearchView) owner.getListener();
    // The listener is read at run time and may have been removed since scheduling.
    if (sv != null) {
      sv.refresh();
    }
  }
  
}
