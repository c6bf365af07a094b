package app.ui;

import org.eclipse.swt.widgets.Menu;

/**
 * Menu wrapper for the secondary (context) menu role. It reports itself as
 * not available.
 */
public class ContextMenuWrapper extends MenuBuilder2 {
  /**
   * Creates a wrapper for the given SWT menu.
   * @param menu The SWT menu handle managed by this wrapper.
   */
  public ContextMenuWrapper(Menu menu) {
    super(menu);
  }

  /**
   * Tests whether the menu is available.
   * @return always false.
   */
  @Override
  public boolean isAvailable() {
    // The context wrapper is never available, whether or not it is marked secondary.
    return false;
  }

  /**
   * Creates a wrapper for the given menu handle and marks it as secondary.
   * @param menu The menu handle to wrap.
   * @return A wrapped menu marked as secondary.
   */
  public static MenuBuilder2 createSecondary(Menu menu) {
    MenuBuilder2 m = new ContextMenuWrapper(menu);
    // The constructor leaves secondary false, so only wrappers made here report isSecondary true.
    m.secondary = true;
    return m;
  }
}
