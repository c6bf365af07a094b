/*
 * Shows the context's failure message if there is one, then refreshes the message area in either
 * case.
 */
package app.ui;

class RefreshRunnable3 implements Runnable {

  final RefreshTask8 owner;

  RefreshRunnable3(RefreshTask8 task) {
    owner = task;
  }

  public void run() {
    FailureInfo info = owner.panel.getContext().getFailure();

    if (info != null) {
      owner.panel.setMessage(info.getSource(), info.getMessage());
    }
    owner.panel.refreshMessage();
  }
}
