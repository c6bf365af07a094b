/*
 * Frees an image and a region together when the widget this listener is attached to is disposed.
 * SWT graphics resources must be disposed explicitly and are not reclaimed by garbage collection.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Region;

class ImageRegionDisposer
    implements DisposeListener 
{
    private final Image image;
    private final Region region;

    ImageRegionDisposer( Image image, Region region )
    {
        this.image = image;
        this.region = region;
    }

    public void widgetDisposed( DisposeEvent e )
    {
        image.dispose();
        region.dispose();
    }
}
