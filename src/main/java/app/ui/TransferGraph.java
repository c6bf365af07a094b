/*
 * Draws a grid of coloured cells: one horizontal band per row returned by the model and
 * getRowCount columns across. Repaints happen only when the model reports pending changes, so the
 * 200 ms polling in DownloadsPanel is cheap while nothing changes. The cell geometry uses integer
 * division so the cells tile the full area, with one-pixel gaps where space allows.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Progress graph indicator.
 * 
 */
public class TransferGraph extends Composite implements PaintListener {

    private TransferColorizer model;

    public TransferGraph(final Composite c, final TransferColorizer model) {
        super(c, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        this.model = model;
        addPaintListener(this);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * @see Composite#redraw()
     */
    @Override
    public void redraw() {
        // consumeChanges both tests and clears the change flag, so two back-to-back calls repaint
        // at most once per change.
        if (model.consumeChanges()) {
            super.redraw();
        }
    }

    /**
     * @see PaintListener#paintControl(PaintEvent)
     */
    public void paintControl(final PaintEvent e) {
        RowColorizer[] rows = model.getRows();

        // An empty row array skips painting, so a zero row count is never used as a divisor.
        if (rows.length > 0) {
            Point size = getSize();
            // A column count of zero stops the inner loop before the division is reached.
            int columnCount = model.getRowCount();
            for (int i = 0; i < rows.length; i++) {
                int y1 = size.y * i / rows.length;
                int y2 = (size.y * i + size.y) / rows.length;
                RowColorizer row = rows[i];
                for (int j = 0; j < columnCount; j++) {
                    int x = size.x * j / columnCount;
                    // Widths come from successive edges, so the cells tile the width exactly; for
                    // a width of 10 and 4 columns, x goes 0, 2, 5, 7 and w goes 2, 3, 2, 3.
                    int w = (size.x * j + size.x) / columnCount - x;
                    int h = y2 - y1;
                    // When there are more columns than pixels some cells get width 0, and they are
                    // skipped.
                    if (w > 0 && h > 0) {
                        // Only cells larger than 2 pixels lose a pixel for the gap line, so tiny
                        // cells stay visible.
                        if (w > 2 && h > 2) {
                            --w;
                            --h;
                        }
                        Color fill = row.getColor(j);
                        if (fill != null) {
                            e.gc.setBackground(fill);
                            e.gc.fillRectangle(x, y1, w, h);
                        }
                    }
                }
            }
        }
    }

}
