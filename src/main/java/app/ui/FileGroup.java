/*
 * A titled section of items shown together, with a sort order, a status and flags for expansion
 * and selection. Every constructor chains down to the four-argument one, so list, title and flags
 * are set in one place, and the sort order stays null unless the ListingKind form is used. Adding
 * items follows two rules: timed relation items are deduplicated by their relation entry and
 * appended to the current list in place, while any other item goes into a fresh ArrayList copy
 * that replaces the list. The base class reports no view, a null file item, a sortable and
 * non-lazy section and an unbounded index range, which subclasses may override.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileGroup {
  private final String name;
  private ListingKind sortOrder;
  /**
   * The list passed in is stored as given, so adding a timed relation item changes the caller's
   * list as well.
   */
  private List items;
  private final boolean expanded;
  private HomeContainerType status;
  private boolean selectable = true;
  
  public FileGroup(List items) {
    this(null, items, true);
  }
  
  public FileGroup(String title) {
    this(title, new ArrayList(), true);
  }
  
  public FileGroup(String name, List items, boolean expanded) {
    this(name, items, expanded, true);
  }
  
  public FileGroup(String name, List items, boolean expanded, boolean selectable) {
    this.items = items;
    this.name = name;
    this.expanded = expanded;
    this.selectable = selectable;
  }

  public FileGroup(String name, List items, boolean expanded,
      ListingKind order) {
    this(name, items, expanded);
    sortOrder = order;
  }
  
  public boolean hasView() {
    return false;
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }
  
  public boolean isSelectable() {
    return selectable;
  }
  
  public FolderSource getFileItem() throws AccessDeniedException, ItemException {
    return null;
  }
  
  public void setStatus(HomeContainerType type) {
    status = type;
  }

  public HomeContainerType getStatus() {
    return status;
  }
  
  public List getItemList() {
    return items;
  }
  
  public void setItems(List items) {
    this.items = items;
  }
  
  public String getTitle() {
    return name;
  }
  
  public static FileGroup[] wrapAsArray(List files) {
    return new FileGroup[] { new FileGroup(files) };
  }
  
  public int size() {
    return items.size();
  }
  
  public boolean isExpanded() {
    return expanded;
  }
  
  public void addItem(Item item) {
    boolean ok = true;
    
    // Timed relation items count as duplicates when their RelationEntry listeners are equal, which
    // compares their notifications; the first match stops the search.
    if (isRelationItem(item)) {
      for (Iterator it = items.iterator(); it.hasNext(); ) {
        Item target = (Item)it.next();
        
        if (isRelationItem(target) &&
          (((RelationEntry)item.getListener()).
              equals(((RelationEntry)target.getListener())))) {
          ok = false;
          break;
        }
      }
      if (ok) {
        items.add(item);
      }
    } else {
      // Other items use the list's own contains check and then swap in a grown copy, e.g. a group
      // of 3 gets a new list of 4, so a list fetched earlier from getItemList does not see the new
      // item.
      if (!items.contains(item)) {
        // Works with any List type; the copy is always an ArrayList.
        List copy = new ArrayList(items);

        copy.add(item);
        setItems(copy);
      }
    }
  }
  
  private boolean isRelationItem(Item item) {
    // True only for a RelationEntry listener whose notification is timed; any other listener,
    // including null, gives false.
    if (!(item.getListener() instanceof RelationEntry)) {
      return false;
    } else if (!((RelationEntry)item.getListener()).getRelation().isTimed()) {
      return false;
    }
    return true;
  }

  public ListingKind getSortOrder() {
    // Falls back to FILES whenever no order was given.
    return (sortOrder == null) ? ListingKind.FILES : sortOrder;
  }
  
  public boolean isSortable() {
    return true;
  }
  
  public boolean isLazy() {
    return false;
  }
  
  /**
   * Together with getLastIndex this spans every index: -1 lies below the first item and
   * Integer.MAX_VALUE above any list size.
   */
  public int getFirstIndex() {
    return -1;
  }
  
  public int getLastIndex() {
    return Integer.MAX_VALUE;
  }
}
