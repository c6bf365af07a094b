/*
 * On the UI thread, validates the create-group facade with the dialog's name checker and this
 * password matcher; the result is shown only when non-null and recoverable.
 */
package app.ui;

class PasswordCheckRunnable implements Runnable {
  final PasswordCheckTask owner;
  private final PasswordMatcher checker;

  PasswordCheckRunnable(PasswordCheckTask task, PasswordMatcher matcher) {
    this.owner = task;
    this.checker = matcher;
  }

  public void run() {
    FailureInfo info = ((CreateGroupDialogFacade) owner.owner.getContext()).validate(owner.owner.nameChecker, checker);

    if (info != null && info.isRecoverable()) {
      owner.owner.setMessage(info.getSource(), info.getMessage());
      owner.owner.refreshMessage();
    }
  }
}
