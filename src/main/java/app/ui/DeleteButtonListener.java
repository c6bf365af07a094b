/*
 * Selection adapter for a CommentView's delete button that passes each click to the comment item's
 * delete.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteButtonListener extends SelectionAdapter {
    final CommentView view;
    private final CommentItem model;

    DeleteButtonListener( CommentView view, CommentItem model ) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        model.delete();
    }
}
