/*
 * Frees every image handle the toolbar loaded once the toolbar is disposed, removing each from the
 * owned set as it goes so no handle is disposed twice.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ToolbarDisposeListener implements DisposeListener {
  
  final NavigationToolbar toolbar;

  ToolbarDisposeListener(NavigationToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    Iterator iter = this.toolbar.ownedImages.iterator();
    while (iter.hasNext()) {
      ImageHandle handle = ((ImageHandle)iter.next());
      handle.dispose();
      iter.remove();
    }
  }
}
