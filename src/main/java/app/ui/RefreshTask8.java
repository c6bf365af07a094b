/*
 * Defers RefreshRunnable3 through runAsyncIfAlive with the dialog's shell.
 */
package app.ui;

class RefreshTask8 implements Runnable {

  final FolderTreeDialog panel;

  RefreshTask8(FolderTreeDialog panel) {
    this.panel = panel;
  }

  public void run() {
    ServiceLocator.runAsyncIfAlive(panel.getShell(), new RefreshRunnable3(this));
  }
}
