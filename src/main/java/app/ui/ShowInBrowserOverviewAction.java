/*
 * Opens a sync target in the browser session and closes the shell. The sync folder's remote folder
 * takes precedence; otherwise the sync container is opened. An ItemException from the lookup or
 * from the open call is reported in an error dialog and leaves the shell open.
 */
package app.ui;

public class ShowInBrowserOverviewAction extends SyncActionBase {

  public ShowInBrowserOverviewAction(final SyncContext context) {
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
      if (getContext().getSyncFolder() != null) {
        getContext().getBrowserFacade().getSessionFacade().openItem(getContext().getSyncFolder().getRemoteFolder());
        getContext().getShell().close();
      } else if (getContext().getSyncContainer() != null) {
        getContext().getBrowserFacade().getSessionFacade().openItem(getContext().getSyncContainer());
        getContext().getShell().close();
      }
    } catch (final ItemException e) {
      new ErrorMessageDialog(getContext().getShell(), new ErrorEvent(e, false)).open();
    }
  }

  @Override
  public boolean isAvailable() {
    // Mirrors the two branches of execute.
    return getContext().getSyncFolder() != null || getContext().getSyncContainer() != null ? true : false;
  }

}
