package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownListener extends MouseAdapter {
  final DetailsPane owner;
  private final MainFacade context;

  MouseDownListener(DetailsPane owner, MainFacade context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void mouseDown(MouseEvent e) {
    // Any button press anywhere on the control toggles the sidebar.
    context.toggleSidebarState();
  }
}
