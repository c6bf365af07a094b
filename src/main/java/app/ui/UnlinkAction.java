/*
 * Unlinks the selected box: it runs an UnlinkTask in the UI's throwing-task dialog, then removes
 * the CloudBox account from the main facade.
 */
package app.ui;

public class UnlinkAction extends Action2 {

  @Override
  public Action2 initFacadeOnly(final MainFacade main, final ViewState context) {
    return super.initFacade(main, "Unlink CloudBox", context);
  }

  @Override
  protected void doAction(final Selection selected, final int flags) throws AccessDeniedException, ErrorEvent {
    final AbstractItemNode node = selected.getSingleEntry();
    // The assert checks the selection only when assertions are enabled; otherwise a wrong node
    // type fails at the cast below.
    assert node instanceof CloudBox : node;

    final CloudBox view = (CloudBox) node;
    ServiceLocator.getUi().showThrowing(getWindowShell(), "Unlinking CloudBox", new UnlinkTask(this, view));
    getMainFacade().getAccounts().remove(Perspective.CLOUDBOX);
  }
}
