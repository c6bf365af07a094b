package app.ui;

/**
 * Backs the search field of the main window.
 */
public class SearchFacade extends ControlUpdater {
  
  private MainFacade mainFacade;
  
  private boolean enabled;
  
  public SearchFacade(MainFacade mainFacade) {
    this.mainFacade = mainFacade;
  }

  public void applySearch(String searchText) {
    // Null, empty and the current placeholder text are never searched.
    if ((searchText == null) || (searchText.length() == 0) || searchText.equals(getDefaultQuery())) {
      return;
    }
    mainFacade.getSessionFacade().openPath(searchText);
  }
  
  /**
   * Apply the query to the group tree view.
   * @param query
   */
  public void applyQuery(String query) {
    // The config flag turns query application off entirely; otherwise query must not be null.
    if (Flags.searchQueryDisabled) return;
    if (!query.equals(getDefaultQuery())) {
      mainFacade.getContentFacade().startSearch(query);
    }
  }
  
  public String getToolTipText() {
    Perspective so = mainFacade.getSessionFacade().getContextType();
    // Sources other than the three listed get a generic tooltip; a null source throws.
    switch (so) {
    case MY_FILES:
      return Messages2.getString("SearchFacade.1");
    case FRIENDS:
      return Messages2.getString("SearchFacade.2");
    case GROUPS:
      return Messages2.getString("SearchFacade.3");
    }
    return Messages2.getString("SearchFacade.5");
  }

  /**
   * Return the default search text for the current file source.
   */
  public String getDefaultQuery() {
    Perspective so = mainFacade.getSessionFacade().getContextType();
    // The placeholder includes the file source's name, so it changes with the source.
    return Messages2.getString("SearchFacade.search", so.getName());
  }

  /**
   * The listener must be a SearchView.
   */
  public void publish(final String query, final String queryResult) {
    ((SearchView) getListener()).setSearchResults(new Notification2(query, queryResult));
  }

  public void setQueryText(final String query) {
    ((SearchView) getListener()).setQuery(query);
  }
  
  /**
   * Return the current query, if any.
   * @return query
   */
  public String getQuery() {
    // A query item returns its own query; otherwise null if the last refreshNow saw a query item,
    // else the placeholder.
    FolderSource item = mainFacade.getSessionFacade().getContext();
    if (item instanceof QueryProvider) {
      return ((QueryProvider) item).getQuery();
    }
    else if (enabled) {
      return null; // search type but no query results
    }
    else {
      return getDefaultQuery();
    }
  }

  /**
   * Check the type of notification provider.
   * @return true in case advanced search is available.
   */
  public boolean hasAdvancedSearch() {
    return (mainFacade.getSessionFacade().getContext() instanceof QueryProvider);
  }

  public void resetSearch(boolean resetRoot) {
    FolderSource item = mainFacade.getSessionFacade().getContext();
    // Only query items are cleared, and resetRoot also resets the browser; focus and refresh
    // happen in every case.
    if (item instanceof QueryProvider) {
      ((QueryProvider) item).clearQuery();
      if (resetRoot) {
        mainFacade.getSessionFacade().reopenCurrent();
      }
    }
    ((PhotoListView)mainFacade.getContentFacade().getView()).grabFocus();
    requestRefresh();
  }

  public void refreshNow() {
    // Cached for getQuery, which reads it between refreshes.
    enabled = (mainFacade.getSessionFacade().getContext() instanceof QueryProvider);
    super.refreshNow();
  }
  
  public void refresh() {
    // Runs asynchronously tied to the listener's control, or with null when no listener is set.
    ServiceLocator.runAsyncIfAlive(getListener() == null ? null : ((SearchView)getListener()).getControl(),
                                  new SearchRefreshRunnable(this));
  }

}
