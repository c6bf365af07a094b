/*
 * Drives the login dialog. It runs an optional install, saves a starter for package setups, and
 * then logs in through LoginService. The ready flag records that something changed. When
 * disposeIcons runs with ready set, the UI is reloaded and a ShowDialogTask is queued with the
 * main facade that was current before the reload. init starts a repeating status task, and a
 * failed key login refreshes the header on the UI thread. The remaining getters supply labels and
 * options that depend on the platform version, the install state and the account.
 */
package app.ui;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class LoginFacade extends DialogFacade {

    LoginService service;

    FacadeHeader header;

    private IApplicationInfo appInfo;

    UrlBuilder profile;

    /**
     * Set only by requestInstall, which also marks the facade as changed.
     */
    boolean installRequested;

    /**
     * Something has changed, so the wizard should be recloded, typically the MainFacade need to be reloaded.
     */
    private boolean ready;

    public LoginFacade(IApplicationInfo appInfo, UrlBuilder profile, LoginService service) {
        super(null);
        this.profile = profile;
        this.appInfo = appInfo;
        this.service = service;
        this.ready = false;
        this.installRequested = false;
        // Built once here; createHeader returns this same instance on every call.
        this.header = new LoginHeader(this, Messages2.getString("LoginFacade.1"), null, null);
    }

    public void init() {
        // Schedules LoginStatusTask with no initial delay and a period argument of 2000.
        OverdueWatcher.INSTANCE.schedule(0L, 2000, new LoginStatusTask(this));
    }

    public boolean isInstallNeeded() {
        return !appInfo.isInstalled();
    }

    final void showError() {
        // Queues a header refresh for the listener's control, passing null when no listener is
        // attached.
        ServiceLocator.runAsyncIfAlive(getListener() == null ? null : ((HeaderListener)getListener()).getControl(), new HeaderRefreshTask(this));
    }

    /**
     * On success, marks the facade changed and refreshes the view, so the listener must be a
     * SyncOverviewView here. An ErrorEvent is shown through the header instead of being thrown. An
     * interrupt restores the thread's interrupt flag.
     */
    void loginWith(LoginRequest request) {
        try {
            service.loginWithKey(request);
            ready = true;
            ((SyncOverviewView)getListener()).refreshView();
        } catch (ErrorEvent exc) {
            showError();
        } catch (InterruptedException exc) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Installation runs only when it is requested and the app is not yet installed; its
     * IOException becomes an ErrorEvent. ready is set only if service.login returns normally.
     */
    public void login(String username, String password, String baseDir, boolean install, boolean desktopIcon, boolean startupIcon, boolean remember) throws InterruptedException, ErrorEvent, TaskAbortException {
        if (install && isInstallNeeded()) {
            try {
                InstallerFacade installer = new InstallerFacade(appInfo, -1);
                installer.install(baseDir, desktopIcon, startupIcon);
            } catch (IOException e) {
                throw new ErrorEvent(Messages2.getString("Error.LoginFacade.Installation"), e);
            }
        }
        // A package setup without a starter gets one installed and stored under "starter". An
        // IOException leaves the property unset, so the attempt repeats on the next login.
        if (appInfo.getProperty("starter") == null && appInfo.getProperty("package") != null) { // is package
            try {
                appInfo.saveProperty("starter", ServiceLocator.getService(FileActions.class).installStarter(appInfo));
            } catch (IOException e) {
                // ignored
            }
        }
        service.login(null, username, password, remember);
        ready = true;
    }

    @Override
    public void disposeIcons() {
        if (ready) {
            // The current main facade is read before reload() so ShowDialogTask receives the one
            // that was shown before.
            MainFacade currentBrowser = ServiceLocator.getUi().getMainFacade();
            ServiceLocator.getUi().reload();
            ServiceLocator.asyncExec(new ShowDialogTask(this, currentBrowser));
        }
        super.disposeIcons();
    }

    public boolean isEnabled() {
        // This is the inverse of isAccountReady, except when service is null; then both return
        // false.
        if (service == null || service.isDefaultAccount()) {
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("LoginFacade.0");
    }

    @Override
    public FacadeHeader createHeader() {
        return header;
    }

    @Override
    public FooterPane createFooter() {
        return new LoginPageState(this);
    }

    public String getLoginText() {
        return Messages2.getString("LoginFacade.4");
    }

    public String getName() {
        return service == null ? null : service.getDefaultName();
    }

    public String getSubtitle() {
        return Messages2.getString("LoginFacade.7");
    }

    public String getSetupLabel() {
        return Messages2.getString("LoginFacade.setup");
    }

    public String getHelpText() {
        return Messages2.getString("LoginFacade.8");
    }

    public boolean isAccountReady() {
        if (service == null || !service.isDefaultAccount()) {
            return false;
        }
        return true;
    }

    public String getCreateLink() {
        return "<a>" + Messages2.getString("LoginFacade.create") + "</a>";
    }

    public String getHintLink() {
        return "<a>" + Messages2.getString("LoginFacade.hint") + "</a>";
    }

    public PasswordRecoveryFacade createWidget(String url) {
        return new PasswordRecoveryFacade(url);
    }

    public void requestInstall() {
        installRequested = true;
        ready = true;
    }

    public void markChanged() {
        ready = true;
    }

    public String getBaseFolder() {
        // Only an uninstalled Linux setup gets a suggested base folder; every other case returns
        // null.
        if (appInfo.getSystem() == ESystem.LINUX && !appInfo.isInstalled()) {
            return appInfo.getSystem().findBase().getAbsolutePath();
        }
        return null;
    }

    public String getStartupLabel() {
        // A null label hides the option. Platform version 2 has no startup option, and only
        // version 0 gets a desktop option.
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 2) {
            return null;
        }
        return Messages2.getString("InstallerFacade.startup");
    }

    public String getDesktopOption() {
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
            return Messages2.getString("InstallerFacade.desktop");
        }
        return null;
    }

    public void setProfile(UrlBuilder profile) {
        // When both the old and the new profile exist, the new one is combined with the old one's
        // query, so the query survives. Otherwise the new value, possibly null, replaces it.
        // Either way the facade is marked changed.
        if (this.profile != null && profile != null) {
            this.profile = new UrlBuilder(profile, this.profile.getQuery());
        } else {
            this.profile = profile;
        }
        markChanged();
    }

}
