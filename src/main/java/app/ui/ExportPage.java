/*
 * Dialog model for an export. It holds the facade, item list, total size, recursion flag and
 * optional target name given to its constructor. It supplies the shell title, a header built from
 * the target name, and an ExportPageContent footer that refers back to it.
 */
package app.ui;

import java.util.List;

public class ExportPage extends DialogFacade {

  private final MainFacade facade;
  private final List items;
  private final boolean recursive;
  private final String targetName;
  private final long totalSize;

  public ExportPage(final MainFacade facade, final String targetName, final List items, final long totalSize, final boolean recursive) {
    this.facade = facade;
    this.targetName = targetName;
    // The list is stored as passed, and getItems returns that same reference.
    this.items = items;
    this.totalSize = totalSize;
    this.recursive = recursive;
  }

  public MainFacade getMainFacade() {
    return facade;
  }

  public boolean isRecursive() {
    return recursive;
  }

  public long getTotalSize() {
    return totalSize;
  }

  public List getItems() {
    return items;
  }

  @Override
  public String getTitle() {
    return Messages2.getString("CloudBox.Export.ShellTitle");
  }

  @Override
  public FacadeHeader createHeader() {
    // A null target name gives the generic title and subtitle. Otherwise both the title and the
    // subtitle use their specific messages with the name inserted.
    return new FacadeHeader(targetName == null ? Messages2.getString("CloudBox.Export.Title") :
      Messages2.getString("CloudBox.Export.SpecificTitle", targetName)
      , targetName == null ? Messages2.getString("CloudBox.Export.SubTitle") :
      Messages2.getString("CloudBox.Export.SpecificSubTitle", targetName));
  }


  @Override
  public FooterPane createFooter() {
    return new ExportPageContent(this);
  }

}
