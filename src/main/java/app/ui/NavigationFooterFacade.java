/*
 * Footer that shows page navigation for the visible folder view when that view is a ViewState2,
 * and turns footer actions into navigation requests. setSource decides visibility and refreshes at
 * once; the other accessors read the stored view, so they need isVisible() to be true.
 */
package app.ui;

public class NavigationFooterFacade extends ControlUpdater
                                          implements
                                          StatusSource {

  /**
   * Null whenever the current source is not a ViewState2; most methods below dereference it
   * without a check.
   */
  private ViewState2 pageInfo;

  private NavigationController navigator;

  public NavigationFooterFacade(NavigationController navigator) {
    this.navigator = navigator;
  }

  public void setSource(FolderSource visibleState) {
    if (visibleState instanceof ViewState2)
      pageInfo = (ViewState2) visibleState;
    else
      pageInfo = null;
    refreshNow();
  }

  public boolean isVisible() {
    if (pageInfo != null)
      return true;
    return false;
  }

  public int getPageCount() {
    return pageInfo.getPageCount();
  }

  public int getCurrentPageIndex() {
    return pageInfo.getCurrentPage();
  }

  public void setLevel(int level) {
    FolderSource nextState = pageInfo.getChildView(level);
    navigator.openContext(nextState);
  }

  public String getName() {

    String s = "";

    // Example with 20 pages and current page index 9: index becomes 10, giving links 1 to 5,
    // "...", 8 9 10 11 12 with 10 as plain text, "...", 16 to 20. With current index 2 the middle
    // run is empty, giving 1 to 5 ... 16 to 20. A single page shows "1 / 1"; a selected view gives
    // an empty string.
    if (!pageInfo.isSelected()) {

      int pageCount = getPageCount();
      int index = getCurrentPageIndex() + 1;

      if (pageCount > 15) {
        s = appendPageLinks(s, 1, 5, index);
        if (index >= 9)
          s =
              appendPageLinks(s + "..."+ " " + " ",
                              Math.min(index - 2, pageCount - 4),
                              Math.min(index + 2, pageCount),
                              index);
        else
          s =
              appendPageLinks(s, 6, Math.min(index + 2, pageCount), index);
        if (pageCount - 5 > index + 3)
          s =
              appendPageLinks(s + "..."+ " " + " ",
                              pageCount - 4,
                              pageCount,
                              index);
        else
          s = appendPageLinks(s, index + 3, pageCount, index);
      } else if (pageCount == 1)
        s = "1 / 1";
      else
        s = appendPageLinks(s, 1, pageCount, index);

    }
    return s;
  }

  private String appendPageLinks(String s,
                                 int i,
                                 int pageCount,
                                 int index) {
    // The end bound is inclusive; the current page is written as plain text and every other page
    // as a link whose href is its number, each followed by two spaces.
    for (int j = i; j <= pageCount; j++) {
          if (j == index)
            s =
                s + j +"  ";
          else
            s =
                s + "<a href=\"" + j + "\">" + j + "</a>"
                  + "  ";
    }
    return s;
  }

  public String getDetail() {
    if (pageInfo != null && pageInfo.isSelected())
      return Messages2.getString( "NavigationFooterFacade.showmore" );
    else
      return Messages2.getString( "NavigationFooterFacade.6" );
  }

  public String getStatusText() {
    return Messages2.getString("NavigationFooterFacade.7");
  }

  public void clearDetail() {
    navigator.openContext(pageInfo.getParentView());
  }

  public void reset() {
    navigator.openContext(pageInfo.getNextView());
  }

  public boolean isActive() {
    return pageInfo.isEditable();
  }

  public boolean isEnabled() {
    if (!pageInfo.isSelected() && pageInfo.isSearchable())
      return true;
    return false;
  }

}
