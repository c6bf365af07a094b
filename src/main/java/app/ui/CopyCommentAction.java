package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Copies the raw content of its CommentItem's comment, tags included, to the clipboard of the
 * current display.
 */
class CopyCommentAction extends Action2 {
    final CommentItem owner;

    CopyCommentAction(CommentItem owner) {
        this.owner = owner;
    }

    @Override
    protected void doAction(Selection selection, int stateMask) throws ItemException {
        CopyAction.copyToClipboard(Display.getCurrent(), owner.comment.getContent());
    }
}
