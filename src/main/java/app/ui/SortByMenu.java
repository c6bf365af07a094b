/*
 * Submenu for the VIEW_SORT_BY entry that lists one sort action per supported SortKey.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu listing the available sort orders.
 */
public class SortByMenu extends AdminAction {

  public AdminAction createSubmenu(MainFacade mainFacade, ViewState viewState) {
    return super.initSubmenu(mainFacade, ActionSet.VIEW_SORT_BY, viewState);
  }

  /**
   * Each call builds eight new actions with localized labels. Their insertion order is the menu
   * order: default, name, insertion date, modification date, size, type, favorite, comments. Each
   * shares the main facade and selection source. The list is raw and holds only SortByAction
   * instances. Adding a key means adding a line here with its message key, since nothing
   * enumerates SortKey values.
   */
  public List getChildren() {
    List childs = new ArrayList();
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByDefaultAction.0"), getSelectionSource(), SortKey.DEFAULT));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByNameAction.0"), getSelectionSource(), SortKey.NAME));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByInsertionDateAction.0"), getSelectionSource(), SortKey.INSERTION_DATE));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByModificationDateAction.0"), getSelectionSource(), SortKey.MODIFICATION_DATE));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortBySizeAction.0"), getSelectionSource(), SortKey.SIZE));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByTypeAction.0"), getSelectionSource(), SortKey.TYPE));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByFavoriteAction.0"), getSelectionSource(), SortKey.FAVORITE));
    childs.add(new SortByAction().init(
        getMainFacade(), Messages2.getString("ViewSortByCommentAction.0"), getSelectionSource(), SortKey.COMMENTS));
    return childs;
  }

}
