/*
 * Resize adapter on a CommentView's parent that asks the comment item's inner model to refresh
 * whenever that parent changes size.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ControlResizeListener extends ControlAdapter {
    final CommentView view;
    private final CommentItem model;

    ControlResizeListener( CommentView view, CommentItem model ) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void controlResized( ControlEvent event ) {
        model.getModel().requestRefresh();
    }
}
