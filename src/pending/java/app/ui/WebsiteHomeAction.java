package app.ui;

public class WebsiteHomeAction extends BaseView {

  @Override
  public BaseView initFacadeOnly(final MainFacade facade, final ViewHost context) {
    return super.initFacade(facade, Messages.getString("CloudBox.Help.Website"), context);
  }

  @Override
  protected void logActionUsage() {
    // Without a user id, -1L is logged as the user.
    if (Services2.getConfig().getAccount().getUserId() != null) {
      EventLogger.log(new LogEvent(Services2.getConfig().getAccount().getUserId().toLong(), "RA-Website-Home", false));
    } else {
      EventLogger.log(new LogEvent(-1L, "RA-Website-Home", false));
    }
  }

  @Override
  public void doAction(Selection selected, int flags) {
    // Selection and flags are ignored; only the home URL is shown.
    showMessage(getDisplay(), ContractExpiryFormatter.cloudboxUrl(), false);
  }
}
