/*
 * Button panel for the setup progress dialog: execute runs the dialog's beforeExecute, and cancel
 * runs its beforeAction before the inherited cancel handling.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class SetupProgressButton extends ButtonPanel{

  final SetupProgressDialog2 dialog;

  @Override
  public void onCancel() throws ErrorEvent{
    dialog.beforeAction();
    super.onCancel();
  }

  @Override
  public void execute() throws InterruptedException, TaskAbortException, ErrorEvent{
    dialog.beforeExecute();
  }

  SetupProgressButton(SetupProgressDialog2 dialog, Composite composite, FooterPane footer){
    super(composite, footer);
    this.dialog = dialog;
  }
}
