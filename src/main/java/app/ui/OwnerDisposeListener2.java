/*
 * Frees the search box's search and clear icon images when it is disposed, nulling each field so a
 * repeated call skips images already released.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class OwnerDisposeListener2 implements DisposeListener {
  final SearchBox box;

  OwnerDisposeListener2(SearchBox box) {
    this.box = box;
  }

  public void widgetDisposed(DisposeEvent e) {
    if (box.searchIconImage != null) {
      box.searchIconImage.dispose();
      box.searchIconImage = null;
    }
    if (box.clearIconImage != null) {
      box.clearIconImage.dispose();
      box.clearIconImage = null;
    }
  }
}
