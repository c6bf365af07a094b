/*
 * Disposes the ColorPalette passed in at construction when the widget this listens on is disposed,
 * tying the palette's lifetime to that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisplayResourceDisposeListener implements DisposeListener {
    final ShareOnWebDialog owner;

    private final ColorPalette resource;

    DisplayResourceDisposeListener(ShareOnWebDialog owner, ColorPalette resource) {
        super();
        this.owner = owner;
        this.resource = resource;
    }

    public void widgetDisposed(DisposeEvent arg0) {
        resource.dispose();
    }
}
