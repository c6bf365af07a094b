/*
 * Rebuilds the owner's pop-up menu each time it is shown: the old items are disposed first, then
 * buildContextMenu refills it through a ContextMenuWrapper with a null ViewState.
 */
package app.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
  final ActionMenuBuilder owner;
  private final Menu menu;

  MenuShownListener(final ActionMenuBuilder owner, final Menu menu) {
    super();
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  public void menuShown(final MenuEvent e) {
    owner.disposeMenuItems(menu);
    owner.buildContextMenu(new ContextMenuWrapper(menu), null);
  }
}
