package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * The rubber band of the thumbnail view: pressing on empty space starts it (activate), moving
 * the mouse stretches it (dragTo) and releasing ends it (deactivate). While active it paints a
 * translucent rectangle from the start point to the pointer.
 */
public class DragSelection implements LayerList.Painter {

    private final Color fill;
    private final Color border;
    private boolean active;
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public DragSelection(Display display) {
        this.fill = new Color(display, 153, 222, 253);
        this.border = new Color(display, 33, 141, 219);
    }

    public void activate(int x, int y) {
        active = true;
        startX = endX = x;
        startY = endY = y;
    }

    public boolean isActive() {
        return active;
    }

    public void dragTo(int x, int y) {
        endX = x;
        endY = y;
    }

    /** The band from the start point to the pointer, with positive width and height. */
    public Rectangle getRectangle() {
        return new Rectangle(Math.min(startX, endX), Math.min(startY, endY), Math.abs(endX - startX),
                Math.abs(endY - startY));
    }

    public void deactivate() {
        active = false;
    }

    /** Paints the band when active and inside clip. */
    public void paint(GC gc, int width, int height, Rectangle clip, int itemHeight) {
        if (!active) {
            return;
        }
        Rectangle band = getRectangle();
        if (!band.intersects(clip)) {
            return;
        }
        int alpha = gc.getAlpha();
        gc.setAlpha(80);
        gc.setBackground(fill);
        gc.fillRectangle(band);
        gc.setAlpha(alpha);
        gc.setForeground(border);
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.drawRectangle(band);
    }

    public void dispose() {
        fill.dispose();
        border.dispose();
    }
}
