/*
 * Sort menu entry bound to one SortKey. Choosing it while that key is active switches to the
 * reversed key, otherwise it applies the key. It shows as checked in either direction.
 */
package app.ui;

/**
 * Sorts the view by a sort key; selecting the active key again reverses the order.
 */
public class SortByAction extends Action2 {

  private SortKey sortOrder;

  public Action2 init(MainFacade mainFacade, String text, ViewState viewState, SortKey sortOrder) {
    super.initFacade(mainFacade, text, viewState);
    this.sortOrder = sortOrder;
    return this;
  }

  protected void doAction(Selection selection, int x) {
    // Example: if the view is sorted by NAME, choosing NAME again sets NAME.reverse(); choosing
    // SIZE instead sets SIZE.
    if (getMainFacade().getContentFacade().getSortOrder() == sortOrder) {
      getMainFacade().getContentFacade().setSortOrder(sortOrder.reverse());
    } else {
      getMainFacade().getContentFacade().setSortOrder(sortOrder);
    }
  }

  protected boolean checkEnabled() {
    // Sorting is offered regardless of state.
    return true;
  }

  public boolean isToggleable() {
    // Both directions count, so the entry stays checked after a reversal.
    if ((getMainFacade().getContentFacade().getSortOrder() == sortOrder)
        || (getMainFacade().getContentFacade().getSortOrder() == sortOrder.reverse())) {
      return true;
    } else {
      return false;
    }
  }

}
