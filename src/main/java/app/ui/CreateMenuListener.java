/*
 * Pops up the toolbar's New drop-down menu when its tool item is selected. Before showing the
 * menu, it places it just below the anchor item and enables or disables each of the four entries
 * from its action's current isEnabled. The menu therefore reflects action state at the moment it
 * opens, not when it was built.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class CreateMenuListener extends SelectionAdapter {
  final NavigationToolbar toolbar;
  private final ToolItem anchorItem;
  private final ToolBar bar;
  private final Menu menu;
  private final MenuItem createFolderItem;
  private final Action2 createFolderAction;
  private final MenuItem backupItem;
  private final Action2 backupAction;
  private final MenuItem syncItem;
  private final Action2 syncAction;
  private final MenuItem groupItem;
  private final Action2 groupAction;

  CreateMenuListener(NavigationToolbar toolbar, ToolItem newItem, ToolBar toolBar, Menu menu, MenuItem createFolderItem, Action2 createFolderAction, MenuItem backupItem, 
      Action2 backupAction, MenuItem syncItem, Action2 syncAction, MenuItem groupItem, Action2 groupAction) {
    this.toolbar = toolbar;
    this.anchorItem = newItem;
    this.bar = toolBar;
    this.menu = menu;
    this.createFolderItem = createFolderItem;
    this.createFolderAction = createFolderAction;
    this.backupItem = backupItem;
    this.backupAction = backupAction;
    this.syncItem = syncItem;
    this.syncAction = syncAction;
    this.groupItem = groupItem;
    this.groupAction = groupAction;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    
    Rectangle rect = this.anchorItem.getBounds();
    // Bounds are relative to the toolbar, so the item's bottom-left corner is converted to display
    // coordinates for Menu.setLocation. For an item at x 40, y 2 and height 24, the menu opens at
    // toolbar point (40, 26) mapped onto the screen.
    Point pointBars = new Point(rect.x, rect.y + rect.height);
    pointBars = this.bar.toDisplay(pointBars);
    this.menu.setLocation(pointBars);
    
    this.createFolderItem.setEnabled(this.createFolderAction.isEnabled());
    this.backupItem.setEnabled(this.backupAction.isEnabled());
    
    this.syncItem.setEnabled(this.syncAction.isEnabled());
    this.groupItem.setEnabled(this.groupAction.isEnabled());
    
    this.menu.setVisible(true);
  }
}
