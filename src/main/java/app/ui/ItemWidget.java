package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract drawing surface for a single representation on a pane.
 *
 * <p>This class paints its content within its bounds and supplies the
 * means to compute the size of its paint region.</p>
 */
public abstract class ItemWidget
{
    /**
     * The context this drawing surface belongs to.
     */
    private ColorPalette host;

    /**
     * The drawing bounds in pixels of the receiver.
     */
    private Rectangle bounds;

    /**
     * Whether the drawing surface has been disposed.
     */
    private boolean disposed;

    /**
     * Constructs a drawing surface.
     *
     * @param host The context this drawing surface belongs to.
     */
    public ItemWidget(ColorPalette host)
    {
        // bounds stays null until setBounds is called. paint, intersects and getBounds need it set
        // first.
        this.host = host;

        this.disposed = false;
    }

    /**
     * Returns the receiver's context.
     */
    protected ColorPalette getHost()
    {
        return host;
    }

    /**
     * Changes the area occupied by the drawing surface.
     *
     * @param newBounds The new drawing bounds for the drawing surface.
     */
    public void setBounds(Rectangle newBounds)
    {
        // The rectangle is stored by reference, so later changes the caller makes to it move this
        // widget.
        this.bounds = newBounds;
    }

    /**
     * Returns whether the drawing bounds of the receiver
     * intersects the given rectangle or not.
     *
     * @param rect The rectangle for which to check the intersection.
     * @return <code>true</code> if the drawing surface intersects the
     * given rectangle and <code>false</code> otherwise.
     */
    private boolean intersectsBounds(Rectangle rect)
    {
        // This is the same test as intersects(Rectangle), with the damage as the receiver.
        return rect.intersects(bounds);
    }

    /**
     * Paints the receiver if it intersects the damaged region and is not disposed.
     *
     * @param parent The control that paints the drawing surface.
     * @param gc The graphic context that will be used for drawing.
     * @param damage The region that requires repainting.
     * @param selected Whether the drawing surface is selected or not.
     * @return <code>true</code> if the drawing surface was
     * painted, <code>false</code> otherwise.
     */
    public boolean paint(Composite parent, GC gc,
        Rectangle damage, boolean selected)
    {
        // A disposed widget is never drawn and reports false, even when it overlaps the damage.
        if (intersectsBounds(damage) && !disposed)
        {
            // Paint the representation.
            drawContent(parent, gc, damage, bounds.x - damage.x, bounds.y - damage.y,
                selected);

            // The offsets place the widget relative to the damage origin and can be negative.
            // Bounds at (120, 60) with damage at (100, 50) give (20, 10).
            return true;
        }
        return false;
    }

    /**
     * Paints the drawing surface.
     *
     * @param parent The control that paints the drawing surface.
     * @param gc The graphic context that will be used for drawing.
     * @param damage The region that requires repainting.
     * @param xoffset The receiver's horizontal offset relative to the damaged region.
     * @param yoffset The receiver's vertical offset relative to the damaged region.
     * @param selected Whether the drawing surface is selected or not.
     */
    protected abstract void drawContent(Composite parent, GC gc,
        Rectangle damage, int xoffset, int yoffset, boolean selected);

    /**
     * Returns whether the drawing bounds of the receiver
     * intersects the given rectangle or not.
     *
     * @param rect The rectangle for which to check the intersection.
     * @return <code>true</code> if receiver intersects the
     * given rectangle and <code>false</code> otherwise.
     */
    public boolean intersects(Rectangle rect)
    {
        // This checks the same overlap as the damage test in paint, without the disposed check.
        return bounds.intersects(rect);
    }

    /**
     * Returns the size of the receiver.
     *
     * @param wHint The width hint that states the requested size for this element.
     * @param hHint The height hint that states the requested size for this element.
     * @return The preferred size for this element.
     */
    public abstract Point computeSize(int wHint, int hHint);

    /**
     * Returns the height of the receiver.
     */
    public abstract int getHeight();

    /**
     * Returns the receiver's visual bounds.
     */
    public Rectangle getBounds()
    {
        // The stored reference is returned, so callers that modify it move the widget.
        return bounds;
    }

    /**
     * Invalidates the receiver's contents.
     *
     * <p>Does nothing by default.</p>
     */
    public void invalidate()
    {
    }

    /**
     * Returns whether the specified point is within the receiver's
     * bounds, or not.
     *
     * @param x The horizontal local coordinate.
     * @param y The vertical local coordinate.
     * @return <code>true</code> if the point is contained within the
     * receiver's bounds and <code>false</code> otherwise.
     */
    public abstract boolean containsPoint(int x, int y);

    /**
     * Receives a layout notification.
     *
     * <p>Does nothing by default.</p>
     */
    public void onLayout(ItemsPane injector, Rectangle parentArea,
        int horizontalExtent, int verticalExtent)
    {
    }

    /**
     * Returns whether the item wishes to consume mouse clicks on itself.
     *
     * <p>Returns <code>false</code> by default.</p>
     */
    public boolean consumesClick(int x, int y)
    {
        // By default clicks are never consumed.
        return false;
    }

    /**
     * Returns whether the drawing surface has been disposed.
     *
     * @return <code>true</code> if the receiver is disposed
     * and <code>false</code> otherwise.
     */
    public boolean isDisposed()
    {
        return disposed;
    }

    /**
     * Returns whether the drawing surface is visible.
     */
    public boolean isVisible()
    {
        // The base class always reports visible. Subclasses decide otherwise.
        return true;
    }

    /**
     * Disposes the drawing surface; it is no longer painted afterwards.
     */
    public void dispose()
    {
        // A second dispose is caught only when assertions are enabled. Otherwise it just sets the
        // flag again.
        assert !disposed;

        // Disposal only stops painting. paint checks this flag, and no other cleanup happens here.
        this.disposed = true;
    }

    /**
     * Handles an event.
     *
     * <p>Does nothing by default; subclasses may override this method.</p>
     */
    public void handleEvent(RowSize domain)
    {
    }
}
