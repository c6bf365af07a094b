package app.ui;

import java.io.IOException;

public class ClearCacheAction extends BaseView {

  @Override
  public BaseView initFacadeOnly(final MainFacade main, final ViewHost context) {
    return super.initFacade(main, Messages.getString("CloudBox.ClearCache.Action"), context);
  }

  /**
   * The cache is cleared only after the user confirms; the prompt shows the current free space. IO
   * and store errors are shown as errors.
   */
  @Override
  protected void doAction(final Selection selected, final int flags) {
    final ObjectCache cache = Services2.getHost().getCache();
    try {
      if (ServiceLocator.getUi().showConfirm(getShell2(), Messages.getString("CloudBox.ClearCache.Title")
        , Messages.getString("CloudBox.ClearCache.Message", DateFormatter.formatSize(cache.getFreeSpace2())))) {
        cache.clearCache();
      }
    } catch (final IOException e) {
      showError(new ErrorEvent(e));
    } catch (StoreException e) {
      showError(new ErrorEvent(e));
    }
  }

}
