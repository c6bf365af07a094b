/*
 * Controls the file system integration service. start creates the service when settings and
 * application info allow, refresh stops it and calls start again, and the other methods report on
 * it. Work that needs the service is queued with addCallback and runs in flushCallbacks once the
 * service executes a PlayerModule; until then pendingCallbacks is non-null and query throws.
 * Installer problems during start are handed to InstallHandler, which later calls start again. The
 * constructor registers a status section and a log handler so diagnostics can read this object.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.util.Iterator;

public class DirectAccessManager {

    private final IApplicationInfo appInfo;

    /**
     * Null until start creates it, and again after refresh stops it; package-visible so
     * UserLoggedInHandler can read it.
     */
    FileSystemService directAccess;

    /**
     * Set only after the service was created and given its startup task; it makes further start
     * calls return at once.
     */
    private boolean started;

    /**
     * Non-null while callbacks wait. flushCallbacks sets it to null and nothing here resets it, so
     * null also tells checkNotPending the service has started.
     */
    private CopyOnWriteList pendingCallbacks;

    /**
     * Guards pendingCallbacks so that addCallback and flushCallbacks each see one consistent
     * state.
     */
    private final Object callbackLock = new Object();

    public DirectAccessManager(IApplicationInfo weakCaches) {
        this.appInfo = weakCaches;
        started = false;
        pendingCallbacks = new CopyOnWriteList();
        FsStatusSection section = new FsStatusSection(this);
        ListenerRegistry.getInstance().add(section);
        HttpFrontend.register(new FsiLogHandler(section));
    }

    public FileSystemService getDirectAccess() {
        return directAccess;
    }

    public synchronized void start(boolean bundlesExist) throws MacFuseException, ErrorEvent, InterruptedException {
        if (started)
            return;
        // start ends quietly if integration is off in account settings, if the nomount property is
        // present, or if the app is not installed. When bundles exist, it also ends if checkUpdate
        // launches an installer.
        boolean useDirectAccess = Settings2.get().getWriter().getAccountSettings().isDirectAccessEnabled();
        boolean directAccessDisabled = appInfo.getProperty("nomount") != null;
        if (!useDirectAccess || directAccessDisabled || !appInfo.isInstalled() || bundlesExist && !checkUpdate())
            return;
        try {
            if (false) {
                throw (IOException) null;
            }
            directAccess = ServiceLocator.getService(ApplicationInfoProvider.class).createProfile(appInfo);
            // PlayerModule runs inside the service and flushes the queued callbacks.
            directAccess.execute(new PlayerModule(this));
            started = true;
            // After 300,000 ms a SessionReporter runs for this manager.
            OverdueWatcher.INSTANCE.scheduleDelayed(300000, new SessionReporter(this));
        } catch (IOException e) {
            throw new ErrorEvent(Messages2.getString("Error.DirectAccess.Initialize"), e);
        } catch (InstallerException e) {
            // A retryable installer failure ends start silently; started stays false, so a later
            // call tries again.
            if (e.isRetryable())
                return;
            // An installer is launched when the component is installed, or when the service
            // reports the driver type tested here; otherwise the exception propagates.
            if (e.isInstalled() || directAccess.getDriverType() == FileSystemType.CBFS) {
                ComponentInstaller launcher = ServiceLocator.getService(ApplicationInfoProvider.class).createLauncher(e);
                new InstallHandler(this, launcher).start();
            } else {
                throw e;
            }
        } finally {
            // Runs whether the try succeeded or threw, so each start call that passes the early
            // checks registers a new login handler.
            App.getEventRouter().register(new UserLoggedInHandler(this), EventType2.USER_LOGGED_IN);
        }
    }

    /**
     * Runs c at once on the caller's thread if the callbacks were already flushed; otherwise
     * queues it.
     */
    public void addCallback(CompletionListener2 c) {
        synchronized (callbackLock) {
            if (pendingCallbacks == null)
                c.onComplete();
            else
                pendingCallbacks.add(c);
        }
    }

    /**
     * Runs each queued callback under callbackLock, then drops the list so later addCallback calls
     * run directly. A second call runs nothing.
     */
    final void flushCallbacks() {
        synchronized (callbackLock) {
            if (pendingCallbacks != null)
                for (Iterator<CompletionListener2> i = pendingCallbacks.iterator(); i.hasNext(); ) {
                    i.next().onComplete();
                }
            pendingCallbacks = null;
        }
    }

    /**
     * Throws LoadException until the callbacks have been flushed.
     */
    public String query(Path path) throws LoadException {
        checkNotPending();
        return directAccess.toDisplayPath(path);
    }

    /**
     * Returns false rather than failing when the service is missing or not mounted.
     */
    public boolean contains(String cloudPath) {
        if (isReady())
            return directAccess.isPathAvailable(cloudPath);
        else
            return false;
    }

    private void checkNotPending() throws LoadException {
        if (pendingCallbacks != null)
            throw new LoadException();
    }

    public MountOptions getStatus() throws ErrorEvent {
        if (directAccess == null)
            throw new ErrorEvent(Messages2.getString("DirectAccess.NotStarted"));
        else
            return directAccess.getMountOptions();
    }

    public boolean isReady() {
        return directAccess != null && directAccess.isMounted();
    }

    public boolean isAvailable() {
        return directAccess != null;
    }

    /**
     * Once the service exists, detailed is unboxed, so it must not be null; true picks the
     * detailed layout and false the short one.
     */
    public String getStatusText(Boolean detailed) {
        if (directAccess == null)
            return "Not initialized";
        if (detailed.booleanValue())
            return directAccess.formatMessage(true, "%d{yyyy.MM.d}%d{HH:mm:ss.SSS}%level%msg%thread");
        else
            return directAccess.formatMessage(false, "%d{HH:mm:ss.SSS} %5level %msg [%thread]%n%exception");
    }

    /**
     * Counts as idle when there is no service, or when the service has no open handles and is not
     * read-only.
     */
    public boolean isIdle() {
        return directAccess == null || directAccess.getOpenHandles() == 0 && !directAccess.isReadOnly();
    }

    /**
     * Reports the service's open-handle count, or 0 when there is no service.
     */
    public int getErrorCount() {
        return directAccess == null ? 0 : directAccess.getOpenHandles();
    }

    /**
     * Does nothing when no repair installer is returned.
     */
    public void showRepair() {
        ComponentInstaller repair = ServiceLocator.getService(ApplicationInfoProvider.class).createIcons(AppContext.applicationInfo);
        if (repair != null)
            new InstallHandler(ServiceLocator.getAppInfo(), repair).start();
    }

    /**
     * Returns true when no installer is needed. It also returns true when the disabled component
     * matches the one the user declined earlier. Otherwise it starts the installer and returns
     * false, which stops start.
     */
    private boolean checkUpdate() {
        ComponentInstaller exec = ServiceLocator.getService(ApplicationInfoProvider.class).createMenu(AppContext.applicationInfo);
        if (exec != null) {
            AccountSettings settings = Settings2.get().getWriter().getAccountSettings();
            if (!exec.isEnabled() && exec.getDetails().equals(settings.getDeclinedComponent()))
                return !exec.isEnabled();
            new InstallHandler(this, exec).start();
            return false;
        }
        return true;
    }


    /**
     * Restarts the file-system integration (after an install that asks for it): the running one is
     * stopped and start runs again. A failed start is shown to the user.
     */
    public void refresh() throws InterruptedException {
        // Stopping and clearing happen under the instance lock; start, also synchronized, then
        // runs, and with false it skips checkUpdate.
        synchronized (this) {
            if (directAccess != null)
                directAccess.stop();
            directAccess = null;
            started = false;
        }
        try {
            start(false);
        } catch (MacFuseException e) {
            // Start failures are shown to the user instead of thrown; InterruptedException still
            // propagates.
            ServiceLocator.getUi().showError(new ErrorEvent(Messages2.getString("Error.DirectAccess.Initialize"), e));
        } catch (ErrorEvent e) {
            ServiceLocator.getUi().showError(e);
        }
    }

    /**
     * Opening with another application needs the item's path on the mounted volume (query) and
     * the service that finds an application for a path.
     */
    public boolean supportsOpenWith() {
        return isReady() && ServiceLocator.getService(UserDirectory.class) != null;
    }
}
