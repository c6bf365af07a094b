/*
 * Help menu action that opens the CloudBox website URL through showMessage, ignoring the
 * selection, and logs each use.
 */
package app.ui;

public class WebsiteHomeAction extends Action2 {

  @Override
  public Action2 initFacadeOnly(final MainFacade facade, final ViewState context) {
    return super.initFacade(facade, Messages2.getString("CloudBox.Help.Website"), context);
  }

  @Override
  protected void logActionUsage() {
    // Without a user id, calling toLong would throw a NullPointerException, so -1L is logged
    // instead.
    if (Services2.getConfig().getUserId() != null) {
      CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getUserId().toLong(), "RA-Website-Home", false));
    } else {
      CloudSyncScheduler.scheduleAll(new ActionUsageEvent(-1L, "RA-Website-Home", false));
    }
  }

  @Override
  public void doAction(Selection selected, int flags) {
    showMessage(getDisplay(), AppUrls.cloudboxUrl(), false);
  }
}
