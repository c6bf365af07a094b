/*
 * Sends the selected items to the UI's backup prompt for export. doAction scans the selection for
 * a locked item or a recycle bin and passes that flag to exportItems. It also passes a target name
 * taken from a single selected entry. checkEnabled allows the action only when every selected item
 * is previewable and passes any active time-machine filter. It must also not be a remote user,
 * group folder, user root or box.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class ExportAction extends Action2 {


  @Override
  public Action2 initFacadeOnly(final MainFacade main, final ViewState host) {
    return super.initFacade(main, Messages2.getString("CloudBox.Export.Action.Title"), host);
  }

  @Override
  public void doAction(final Selection selected, final int flags) throws ItemException {
    boolean unconfirmedFail = false;
    final List list = selected.getNodeList();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      final Item element = (Item) iter.next();
      // The scan stops at the first match, since one such item sets the flag for the whole list.
      if (element.isLocked() || element.resolveNode() instanceof RecycleBin2){
        unconfirmedFail = true;
        break;
      }
    }
    exportItems(list, getWindowShell(), getMainFacade(), getTargetName(), -1L
      , unconfirmedFail);
  }

  public static void exportItems(List list, final Shell shell, final MainFacade main, String targetName, long maxSize, boolean unconfirmedFail){
    ServiceLocator.getUi().showBackupPrompt(list, shell, main, targetName, maxSize, unconfirmedFail);
  }

  private String getTargetName(){
    // Only a single selected entry yields a name; with several entries, or when the name lookup
    // throws, null is returned.
    if (getSelection().getSingleEntry() != null){
      try {
        return getSelection().getSingleEntry().getDisplayName(true);
      } catch (ItemException e) {
        return null;
      }
    }
    return null;
  }

  @Override
  protected void logActionUsage() {
    // The last argument records whether the action ran with a selection source.
    CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Restore", getSelectionSource() != null));
  }

  @Override
  protected boolean checkEnabled() throws ItemException {

    final ViewItem[] selected = getSelection().getItems();
    // An empty selection disables the action.
    if (selected.length == 0){
      return false;
    }
    for (ViewItem current : selected) {
      // The filter is consulted only while it is active and set before the latest point; otherwise
      // this check never rejects an item.
      if (getMainFacade().getContentFacade().getTimeMachineFilter().isActive() && getMainFacade().getContentFacade().getTimeMachineFilter().isBeforeLatest() &&
          !getMainFacade().getContentFacade().getTimeMachineFilter().accepts(current.getEntity(),true)) {
        return false;
      }
      if (!current.isPreviewable()) {
        return false;
      }
      final AbstractItemNode node = current.getEntity();
      // Any one of these container node types in the selection disables the action for the whole
      // selection.
      if (node instanceof RemoteUser ||
        node instanceof GroupFolder ||
        node instanceof UserRoot ||
        node instanceof CloudBox) {
        return false;
      }
    }
    return true;
  }

  @Override
  public CellValue getHelpContext(){
    return new ImageLoader("actions/arrow_fat_down.gif");
  }

}
