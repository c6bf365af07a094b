package app.ui;

import org.eclipse.swt.widgets.Menu;

/**
 * Wraps a menu builder for application and context menus. Subclasses
 * may restrict menu features.
 */
public class MenuBuilder2 {
  /**
   * Menu instance decorated by this wrapper.
   */
  private MenuBuilder menu = null;
  /**
   * Flag that indicates whether the menu is in the context menu role.
   */
  boolean secondary = false;
  
  /**
   * Creates a wrapped menu for the given SWT menu.
   * @param menu The SWT menu handle managed by this wrapper.
   */
  public MenuBuilder2(Menu menu) {
    super();
    
    // Every call below goes to this inner builder; the wrapper adds only the availability and role
    // flags.
    this.menu = new MenuBuilder(menu);
    // A plain wrapper is never secondary; only ContextMenuWrapper.createSecondary sets the flag.
    this.secondary = false;
  }

  /**
   * Adds a menu separator item to this menu.
   */
  public void addSeparator() {
    menu.addSeparator();
  }
  
  /**
   * Adds a push item for the action; while the action is disabled it shows greyed out.
   * @param action A configured action instance to include.
   */
  public void addItem(Action2 action) {
    menu.addPushItem(action);
  }

  /**
   * Adds a push item (a submenu for an action with children); greyed out while disabled.
   * @param action A configured action instance to include.
   */
  public void addEntry(AdminAction action) {
    menu.addPushEntry(action);
  }

  /**
   * Adds a push item if the given action is enabled.
   * @param action A configured action instance to include.
   */
  public void addPushEntryIfEnabled(AdminAction action) {
    menu.addPushEntryIfEnabled(action);
  }
  
  /**
   * Adds a push item if the given action is enabled.
   * @param action A configured action instance to include.
   */
  public void addPushItemIfEnabled(Action2 action) {
    menu.addPushItemIfEnabled(action);
  }
  
  /**
   * Adds a check item for the given action.
   * @param action A configured action instance to include.
   */
  public void addCheckItem(Action2 action) {
    menu.addCheckItem(action);
  }
  
  /**
   * Adds a radio item for the given action.
   * @param action A configured action instance to include.
   */
  public void addRadioItem(Action2 action) {
    menu.addRadioItem(action);
  }
  
  /**
   * Adds a push item if the given action is enabled.
   * @param action An item with enabled state.
   */
  public void addIfEnabledPushItem(Action2 action) {
    // Same effect as addPushItemIfEnabled; both names add the item only when the action is
    // enabled.
    menu.addPushItemIfEnabled(action);
  }
  
  /**
   * Adds a check item if the given action is enabled.
   * @param action An item with enabled state.
   */
  public void addCheckEntryIfEnabled(AdminAction action) {
    menu.addCheckEntryIfEnabled(action);
  }

  /**
   * Adds a radio item if the given action is enabled.
   * @param action An item with enabled state.
   */
  public void addRadioEntryIfEnabled(AdminAction action) {
    menu.addRadioEntryIfEnabled(action);
  }
  
  /**
   * Tests whether the menu is available.
   * @return true for this wrapper.
   */
  public boolean isAvailable() {
    // The base wrapper is always available; subclasses override this to restrict use.
    return true;
  }
  
  /**
   * Reports whether this menu is secondary (context replacement).
   * @return true if the menu is secondary, or false otherwise.
   */
  public boolean isSecondary() {
    return secondary ;
  }
}
