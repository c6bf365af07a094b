package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A layer of the thumbnail view that paints its items and knows which of them are selected.
 */
public interface PaintableView extends LayerList.Painter {

    /** Paints the part of the layer inside clip; the view is width x height pixels. */
    void paint(GC gc, int width, int height, Rectangle clip, int itemHeight);

    DragItem[] getSelectedThumbs();
}
