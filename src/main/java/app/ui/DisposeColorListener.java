/*
 * Disposes the given Color when the listened widget is disposed, so the color's native resource
 * lives exactly as long as that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

class DisposeColorListener implements DisposeListener {
  final NewsTree owner;
  private final Color color;

  DisposeColorListener(NewsTree owner, Color color) {
    super();
    this.owner = owner;
    this.color = color;
  }

  public void widgetDisposed(DisposeEvent event) {
    color.dispose();
  }
}
