/*
 * Refreshes a CommentPanel on the UI thread, skipping disposed panels and first clearing the input
 * draft when the model's item differs from its previous item.
 */
package app.ui;

class CommentPanelRefresher implements Runnable {
    final CommentPanel panel;

    CommentPanelRefresher( CommentPanel panel ) {
        this.panel = panel;
    }

    public void run() {
        if( !panel.isDisposed() ) {
            // Unchanged means equal non-null items or both null; for example item A with previous
            // null counts as changed, so the draft is cleared.
            boolean itemUnchanged =    panel.model.getItem() != null
                                    && panel.model.getItem().equals( panel.model.getPreviousItem() )
                                    || panel.model.getItem() == null
                                    && panel.model.getPreviousItem() == null;
            if( !itemUnchanged ) {
                panel.commentInput.clear();
            }
            panel.refresh();
        }
    }
}
