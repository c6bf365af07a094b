/*
 * Background body of ComponentInstaller.startInstall: runs doInstall, then marks the installer
 * finished and notifies its listener unless it is silent.
 */
package app.ui;

import java.io.IOException;

class InstallTask implements Runnable {
    final ComponentInstaller installer;
    private final TaskMonitor progress;

    InstallTask(final ComponentInstaller installer, final TaskMonitor progress) {
        this.installer = installer;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
			this.installer.doInstall(this.progress);
			this.installer.finished = true;
			if ((this.installer.listener != null) && !this.installer.isSilent()) {
				this.installer.listener.onInstallComplete();
			}
		} catch (InterruptedException ex) {
			// An interrupted install ends quietly, with no listener call and no error passed to
			// the monitor.
			return;
		} catch (IOException ex) {
			this.progress.exception(new IOException(this.installer
					.getErrorMessage()).initCause(ex));
		} catch (TaskAbortException ex) {
			// aborted installs are silently ignored
		}
    }

}
