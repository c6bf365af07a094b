/*
 * Paints a 20-pixel-high strip split into equal columns, with the column count taken from the
 * provider's getRowHeight. Each column is filled with its foreground colour and outlined with its
 * background colour, and a null colour skips that part.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Super lightweight progress indicator.
 * 
 */
public class SegmentBar extends Composite implements PaintListener {

    private FragmentColorProvider model;

    public SegmentBar(final Composite c, final FragmentColorProvider model) {
        super(c, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        this.model = model;
        addPaintListener(this);
        // The 20-pixel height hint matches the painted geometry: fills cover rows 1 to 18 and
        // outlines cover rows 0 to 19.
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridData) getLayoutData()).heightHint = 20;
    }

    /**
     * @see PaintListener#paintControl(PaintEvent)
     */
    public void paintControl(final PaintEvent e) {
        // With zero columns the loop below never runs, so no division by zero occurs.
        int columns = model.getRowHeight();
        int width = getSize().x;

        for (int i = 0; i < columns; i++) {
            int x1 = width * i / columns;
            // Integer division spreads leftover pixels over the columns; for width 100 and 3
            // columns the edges fall at 0, 33, 66 and 100.
            int x2 = (width * i + width) / columns;
            Color fill = model.getForeground(i);
            if (fill != null) {
                e.gc.setBackground(fill);
                // The width is one pixel short, which leaves a one-pixel gap that the outline of
                // the next column covers.
                e.gc.fillRectangle(x1, 1, x2 - x1 - 1, 18);
            }
            Color draw = model.getBackground(i);
            if (draw != null) {
                e.gc.setForeground(draw);
                // The outline starts one pixel left of x1, so adjacent columns share a border
                // line.
                e.gc.drawRectangle(x1 - 1, 0, x2 - x1, 19);
            }
        }
    }

}
