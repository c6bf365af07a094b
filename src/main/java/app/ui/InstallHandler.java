/*
 * Runs a component installer for DirectAccessManager. start registers this object as the
 * installer's listener and runs the installer dialog as a UI action. If the user leaves the
 * component installed but disabled, run records it as declined, saves the settings and schedules a
 * retry. onInstallComplete starts the manager and refreshes every main window.
 */
package app.ui;

public class InstallHandler implements ThrowingAction, InstallListener {

    private DirectAccessManager manager;

    private ComponentInstaller status;

    public InstallHandler(DirectAccessManager manager, ComponentInstaller status) {
        this.status = status;
        this.manager = manager;
    }

    public void start() {
        status.setListener(this);
        ServiceLocator.getUi().runAction(this);
    }

    public void onInstallComplete() {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            // With false, start does not call checkUpdate.
            manager.start(false);
            // The window refresh is queued with asyncExec rather than run on this thread.
            ServiceLocator.asyncExec(new RefreshUiTask(this));
        } catch (ErrorEvent e) {
            ServiceLocator.getUi().showError(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        } catch (InstallerException e) {
            // ignore
        }
    }

    public void run(BrowserWindow window) {
        ServiceLocator.getUi().showComponentInstaller(window.getControl().getShell(), status);
        // Retry case: the installer has stopped running, and the component is installed but not
        // enabled.
        boolean retry = !status.isRunning() && status.isInstalled() && !status.isEnabled();
        if (retry) {
            // store status
            AccountSettings accountSettings = Settings2.get().getWriter().getAccountSettings();
            // checkUpdate compares these details so it does not ask again about the same disabled
            // component.
            accountSettings.setDeclinedComponent(status.getDetails());
            Settings2.get().getWriter().save();
            OverdueWatcher.INSTANCE.scheduleDefault(new InstallRetryTask(this));
        }
    }

}
