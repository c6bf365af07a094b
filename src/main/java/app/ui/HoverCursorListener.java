package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Supply hover cursors in the Items canvas.
 * 
 */
class HoverCursorListener implements MouseMoveListener
{
    private Cursor  lastCursor;
    final ItemsPane canvas;
    
    HoverCursorListener( ItemsPane canvas )
    {
        this.canvas = canvas;
    }
    
    /**
     * Extends an active drag selection, or sets the mouse cursor to HAND
     * over items.
     */
    public void mouseMove(MouseEvent event)
    {
        Rectangle   visBounds = canvas.getVisibleBounds();
        
        // While a drag selection is active, each move extends it and repaints, and the hover
        // cursor is left as it is.
        if ( canvas.dragSelection.isActive() )
        {
            canvas.dragSelection.dragTo( event.x, event.y );
            Rectangle selRect = canvas.dragSelection.getRectangle();
            canvas.itemsLayout.selectInRect(selRect, visBounds, true );
            canvas.redraw();
        }
        else if ( canvas.dragging )
        {
            // The first move after a drag only clears the flag; the cursor is updated from the
            // next move on.
            canvas.dragging = false;    // reset remembered state.
        }
        else
        {
            Cursor ptrCursor = null;

            if ( canvas.hasItemAt(event.x, event.y) )
            {
                //  press "finger" is the standard hand pointer
                ptrCursor = canvas.getDisplay().getSystemCursor( SWT.CURSOR_HAND );
            }

            // The cursor is set only when it changes; null restores the default cursor.
            if ( ptrCursor != lastCursor )
            {
                canvas.setCursor( ptrCursor );
                this.lastCursor = ptrCursor;
            }
        }
    }
}
