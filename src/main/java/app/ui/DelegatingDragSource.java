/*
 * Drag source on the pane's composite that asks the pane for the items under the drag start point.
 */
package app.ui;

public class DelegatingDragSource extends DragSourceHandler {

  public DelegatingDragSource(ItemsPane browser) {
    super(browser.asComposite(), browser.getDragSourceEffect());
    this.owner = browser;
  }

  @Override
  public ViewItem[] getDragItems(int x, int y) {
    return owner.getItemsAt(x, y);
  }

  private ItemsPane owner;
}
