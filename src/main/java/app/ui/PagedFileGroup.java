/*
 * A file group that starts empty and, when it has a view source, gets its file item by asking that
 * source for a page of its byte type; paged groups are never sortable.
 */
package app.ui;

public class PagedFileGroup extends FileGroup {
  private final int pageSize;
  private final ViewType source;
  private final byte type;
  
  public PagedFileGroup(String title, int pageSize) {
    this(title, pageSize, null, (byte)0);
  }
  
  public PagedFileGroup(String title, int pageSize,
      ViewType source, byte type) {
    super(title);
    this.type = type;
    this.pageSize = pageSize;
    this.source = source;
  }
  
  public boolean hasView() {
    // Only the four-argument constructor can set a source; the two-argument form passes null, so
    // it has no view.
    return (source != null) ? true : false;
  }
  
  public byte getType() {
    return type;
  }
  
  public FolderSource getFileItem() throws AccessDeniedException, ItemException {
    // Check hasView first, since the source is null for groups built without one.
    return source.createPage(getType());
  }
  
  public int getPageSize() {
    return pageSize;
  }
  
  public boolean isSortable() {
    return false;
  }
}
