/*
 * Button panel whose cancel calls the owner's beforeAction before the base cancel handling, and
 * whose execute only delegates to the owner's beforeExecute.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ManageGroupTask extends ButtonPanel {
  final SetupProgressDialog owner;

  ManageGroupTask(SetupProgressDialog owner, Composite parent, FooterPane accessor) {
    super(parent, accessor);
    this.owner = owner;
  }

  @Override
  public void onCancel() throws ErrorEvent {
    this.owner.beforeAction();
    super.onCancel();
  }

  @Override
  public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
    owner.beforeExecute();
  }
}
