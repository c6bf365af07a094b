package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Provides an item node and the SWT control it is shown in.
 */
public interface ItemHost {
  /**
   * The control is the parent for popups shown about this item.
   */
  public AbstractItemNode getItem();
  public Control getControl();
}
