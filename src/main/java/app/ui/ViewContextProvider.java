package app.ui;

import org.eclipse.swt.widgets.Control;

class ViewContextProvider implements ItemHost {
  final DetailsPane owner;

  ViewContextProvider(DetailsPane owner) {
    this.owner = owner;
  }

  /**
   * Read on each call, so it follows later selection changes.
   */
  public AbstractItemNode getItem() {
    return owner.currentItem;
  }

  public Control getControl() {
    return owner;
  }
}
