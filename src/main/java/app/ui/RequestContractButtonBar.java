/*
 * Button bar for the contract request dialog. OK runs the owner's beforeExecute, cancel keeps the
 * superclass behavior, and link clicks do nothing.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class RequestContractButtonBar extends ButtonPanel {
  final ForgotPasswordDialog owner;

  RequestContractButtonBar(ForgotPasswordDialog owner, Composite parent, FooterPane footer) {
    super(parent, footer);
    this.owner = owner;
  }

  @Override
  public void onCancel() throws ErrorEvent {
    super.onCancel();
  }

  @Override
  public void execute() {
    owner.beforeExecute();
  }

  @Override
  protected void onLinkClicked(String identifier) {
  }
}
