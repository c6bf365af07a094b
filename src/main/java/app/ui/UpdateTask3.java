/*
 * Runnable that repeatedly asks the application info for an update and, when an updater is
 * returned, attaches a restart listener built by the subclass's createListener. The initialize
 * method schedules the first run through OverdueWatcher. Each later run reschedules itself unless
 * an updater is found or the thread is interrupted.
 */
package app.ui;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import java.io.IOException;

public abstract class UpdateTask3 implements Runnable {
  private final IApplicationInfo appInfo;

  public UpdateTask3(IApplicationInfo appInfo) {
    this.appInfo = appInfo;
  }

  public IApplicationInfo getApplicationInfo() {
    return appInfo;
  }

  /**
   * Sets up the initial update check. If no update is pending
   * waits 5 minutes to do the first check, otherwise attaches itself
   * to the current updater.
   */
  protected void initialize() {
    IUpdater initialUpdater = appInfo.getInitialUpdater();

    if (initialUpdater == null) {
      // Only this branch starts AppContext; when an updater is already pending, it is not started
      // here.
      OverdueWatcher.INSTANCE.schedule(300000L, 1800000, this);
      AppContext.getInstance().start();
    } else {
      attachListener(initialUpdater);
      // With a pending updater, the next check uses the long 21600000 delay instead of the short
      // 300000 one.
      OverdueWatcher.INSTANCE.schedule(21600000L, 1800000, this);
    }
  }

  public void run() {
    try {
      IUpdater updater = appInfo.checkUpdate();

      if (updater == null) {
        OverdueWatcher.INSTANCE.schedule(21600000L, 1800000, this);
      } else {
        attachListener(updater);
      }
    } catch (IOException ex) {
      // An I/O failure retries with the short 300000 delay, while a null updater or an up-to-date
      // answer waits the long 21600000 delay.
      ex.printStackTrace();
      OverdueWatcher.INSTANCE.schedule(300000L, 1800000, this);
    } catch (InterruptedException e) {
      // Restores the interrupt flag and stops; no further check is scheduled.
      Thread.currentThread().interrupt();
    } catch (AlreadyUptoDateException e) {
      OverdueWatcher.INSTANCE.schedule(21600000L, 1800000, this);
    }
  }

  protected void attachListener(IUpdater updater) {
    // The subclass builds the state holder; the restarter also receives the updater's adhoc flag
    // and becomes its finished listener.
    StateHolder tst = createListener(updater);
    UpdateRestarter reboot = new UpdateRestarter(tst, updater.isAdhoc());
    updater.setFinishedListener(reboot);
  }

  protected abstract StateHolder createListener(IUpdater iu);
}
