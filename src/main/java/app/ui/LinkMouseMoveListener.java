/*
 * Shows a hand cursor while the pointer is over a link range in a CommentView's text and the
 * default cursor elsewhere.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class LinkMouseMoveListener implements MouseMoveListener {
    final CommentView view;

    LinkMouseMoveListener( CommentView view ) {
        this.view = view;
    }

    public void mouseMove( MouseEvent event ) {
        String link = view.getLinkAt( event );
        if( link != null ) {
            view.styledText.setCursor( view.styledText.getDisplay().getSystemCursor( SWT.CURSOR_HAND ) );
        } else {
            // setCursor(null) restores the control's default cursor.
            view.styledText.setCursor( null );
        }
    }
}
