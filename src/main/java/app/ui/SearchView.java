package app.ui;

/**
 * Interface for classes displaying the search results into a panel.
 *
 */
public interface SearchView extends ControlListener2 {

  /**
   * Activate the result pane and publish the event message <code>msg</code>.
   * @param results
   */
  void setSearchResults(Notification2 results);

  /** (re)display. **/
  void refresh();

  /**
   * Set complete query string.
   * @param q
   */
  void setQuery(String q);
}
