package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A separator in the thumbnail view: a thin line across the view between groups of items. It
 * takes a row of its own and cannot be clicked.
 */
public class Decoration extends ItemWidget {

    /** Height of the separator row in pixels. */
    private static final int HEIGHT = 9;

    public Decoration(Composite parent) {
        super(ColorPalette.getInstance(parent.getDisplay()));
    }

    @Override
    protected void drawContent(Composite parent, GC gc, Rectangle damage, int xoffset, int yoffset,
            boolean selected) {
        Rectangle bounds = getBounds();
        int y = yoffset + bounds.height / 2;
        gc.setForeground(getHost().getBorderGray());
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.drawLine(xoffset + 4, y, xoffset + bounds.width - 4, y);
    }

    @Override
    public Point computeSize(int wHint, int hHint) {
        return new Point(wHint == SWT.DEFAULT ? 0 : wHint, HEIGHT);
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        return false;
    }
}
