/*
 * Shows the folder filter dialog for the selection's target entry. It passes the content facade's
 * time-machine filter and whether the current group is a NavigationState. It logs each use with
 * whether a selection source was present.
 */
package app.ui;

public class PropertiesAction extends Action2 {

  @Override
  public Action2 initFacadeOnly(final MainFacade main, final ViewState context) {
    return super.initFacade(main, ActionSet.FILE_PROPERTIES, context);
  }

  @Override
  protected void doAction(final Selection selected, final int flags) {
    getContext().showFolderFilter(getWindowShell(), getSelectedItem(), getMainFacade().getContentFacade().getTimeMachineFilter(),
        getMainFacade().getContentFacade().getGroup() instanceof NavigationState);
  }

  @Override
  protected void logActionUsage() {
    CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Properties",
        getSelectionSource() != null));
  }

  private AbstractItemNode getSelectedItem() {
    return getSelection().getTargetEntry();
  }

  @Override
  protected boolean checkEnabled() {
    try {
      final AbstractItemNode source = getSelectedItem();
      // Enabled only for a non-null target whose kind is not 11 and that is available; a lookup
      // error disables it.
      return source != null && source.getKind() != 11 && source.isAvailable();
    } catch (ItemException e) {
      return false;
    }
  }
}
