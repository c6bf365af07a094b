/*
 * Disposes the computer logo image that ComputerInfoPanel loaded once the panel's parent composite
 * is disposed, so the native image does not outlive the widgets.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposeListener2 implements DisposeListener {
    final ComputerInfoPanel owner;

    private final ImageHandle image;

    ImageDisposeListener2(ComputerInfoPanel owner_, ImageHandle img) {
        owner = owner_;
        image = img;
    }

    @SuppressWarnings("hiding")
    public void widgetDisposed(final DisposeEvent event) {
        image.dispose();
    }
}
