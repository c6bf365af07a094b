/*
 * Hands PasswordCheckRunnable to runAsyncIfAlive with the dialog's shell, moving the check onto
 * that shell's UI thread.
 */
package app.ui;

class PasswordCheckTask implements Runnable {

  final CreateGroupDialog owner;
  private final PasswordMatcher checker;

  PasswordCheckTask(CreateGroupDialog dialog, PasswordMatcher matcher) {
    this.owner = dialog;
    this.checker = matcher;
  }

  public void run() {
    ServiceLocator.runAsyncIfAlive(owner.getShell(), new PasswordCheckRunnable(this, checker));
  }
}
