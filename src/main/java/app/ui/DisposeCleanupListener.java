/*
 * When the watched widget is disposed, disposes every image handle in the dialog's images
 * collection and removes it, leaving that collection empty.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeCleanupListener implements DisposeListener {

  final IdentitySelectionDialog owner;

  DisposeCleanupListener(final IdentitySelectionDialog dialog) {
    owner = dialog;
  }

  @Override
  public void widgetDisposed(final DisposeEvent e) {
    final Iterator<ImageHandle> i = owner.images.iterator();
    while (i.hasNext()) {
      i.next().dispose();
      i.remove();
    }
  }
}
