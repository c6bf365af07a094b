package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeCleanupListener2 implements DisposeListener {
  final DetailsPane owner;
  private final MainFacade context;

  DisposeCleanupListener2(DetailsPane owner, MainFacade context) {
    this.owner = owner;
    this.context = context;
  }

  public void widgetDisposed(DisposeEvent e) {
    GroupTreeView model = context.getContentFacade();
    // Unregistered so the content model stops notifying a disposed pane.
    model.getCommentEvents().removeListener(owner);

    // Each image is freed once and the field cleared, so a repeat call disposes nothing.
    if (owner.thumbnail != null) {
      owner.thumbnail.dispose();
      owner.thumbnail = null;
    }

    if (owner.closeIcon != null) {
      owner.closeIcon.dispose();
      owner.closeIcon = null;
    }
  }
}
