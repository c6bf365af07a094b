/*
 * Asks the user to confirm clearing the host's file cache, showing its current total size in the
 * message, and clears it only on a yes answer.
 */
package app.ui;

import java.io.IOException;

public class ClearCacheAction extends Action2 {

  @Override
  public Action2 initFacadeOnly(final MainFacade main, final ViewState context) {
    return super.initFacade(main, Messages2.getString("CloudBox.ClearCache.Action"), context);
  }

  @Override
  protected void doAction(final Selection selected, final int flags) {
    final ObjectCache cache = Services2.getHost().getFileCache();
    try {
      if (ServiceLocator.getUi().confirm(getWindowShell(), Messages2.getString("CloudBox.ClearCache.Title")
        , Messages2.getString("CloudBox.ClearCache.Message", Formatter.formatSize(cache.getTotalSize())))) {
        cache.clearCache();
      }
    } catch (final IOException e) {
      showError(new ErrorEvent(e));
    } catch (StoreException e) {
      showError(new ErrorEvent(e));
    }
  }

}
