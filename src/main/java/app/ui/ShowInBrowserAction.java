/*
 * Context action that opens the sync item's remote folder through the browser session facade and
 * then closes the dialog shell. A null remote folder does nothing, and an ItemException is shown
 * in an error dialog.
 */
package app.ui;

public class ShowInBrowserAction extends ContextAction {

  public ShowInBrowserAction(final ActionContext2 context) {
    super(context);
  }

  @Override
  public String getText() {
    return Messages2.getString("ShowInLanladexAction.text"); //$NON-NLS-1$
  }

  @Override
  public String getToolTipText() {
    return getText();
  }

  @Override
  public void execute() {
    try {
      final RemoteFolder node = getContext().getSyncItem().getRemoteFolder();
      if (node != null) {
        getContext().getBrowserFacade().getSessionFacade().openItem(node);
        getContext().getShell().close();
      }
    } catch (final ItemException e) {
      new ErrorMessageDialog(getContext().getShell(), new ErrorEvent(e, false)).open();
    }
  }

  @Override
  public boolean isAvailable() {
    // Availability checks only the sync item, not its remote folder.
    return getContext().getSyncItem() != null ? true : false;
  }

}
