/*
 * Dialog that takes an e-mail address and asks the configured task queue how many contracts are
 * registered to it, then reports that count. OK is wired through RequestContractButtonBar.execute
 * to beforeExecute. While the request runs, OK is disabled and a wait cursor is shown. When one or
 * more contracts are found, the shell closes; when none are found or an error occurs, it stays
 * open with OK enabled again so the user can retry.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that requests the contracts registered for an e-mail address.
 */
public class ForgotPasswordDialog extends AbstractDialog {
  /**
   * Address sent with the request and inserted into the result messages.
   */
  String email;
  Text emailField;

  public ForgotPasswordDialog(Shell parent) {
    super(parent, new RequestContractPageInfo());

    // createBody must already have assigned emailField when the superclass constructor returns;
    // otherwise this call throws a NullPointerException.
    emailField.setFocus();
  }

  @Override
  protected ButtonPanel createButtonPanel(Shell parent, FooterPane footer) {
    ButtonPanel buttons = new RequestContractButtonBar(this, parent, footer);
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    // OK starts disabled, before any address has been entered.
    buttons.getOkButton().setEnabled(false);

    return buttons;
  }

  @Override
  protected Shell createShell(Shell parent, DialogFacade header, int style) {
    Shell shell = super.createShell(parent, header, style);
    shell.setMinimumSize(400, 250);
    return shell;
  }

  @Override
  protected void createBody(Composite parent, DialogFacade info) {
    parent.setLayout(new GridLayout());

    Label description = WidgetFactory.createLabel(parent, SWT.WRAP);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    GC gc = new GC(description);
    // The wrapping label is sized to about 60 average characters; for example, a 7 px average
    // width gives 420 px. The GC is disposed right away because it holds a native resource.
    gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
    gc.dispose();

    description.setLayoutData(gd);
    description.setText(Messages2.getString("CloudBox.Request.Description"));

    Composite emailPane = new Composite(parent, SWT.NONE);
    emailPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    GridLayout gl = new GridLayout(2, false);
    gl.marginWidth = 0;
    emailPane.setLayout(gl);

    Label emailCaption = WidgetFactory.createLabel(emailPane, SWT.NONE);
    emailCaption.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    emailCaption.setText(Messages2.getString("CloudBox.Request.Email"));

    emailField = WidgetFactory.createText(emailPane, SWT.BORDER);
    emailField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    emailField.addModifyListener(new EmailModifyListener2(this));
  }

  /**
   * Shows the exception's localized text as an error and re-enables OK so the request can be
   * retried.
   */
  private void handleError(Exception e) {
    setMessage(MessageType.ERROR, e.getLocalizedMessage());
    refreshMessage();
    getButtonPanel().getOkButton().setEnabled(true);
  }

  @Override
  protected void beforeExecute() {
    int count;

    try {
      getButtonPanel().getOkButton().setEnabled(false);
      getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
      // The reply is text holding the contract count, which is parsed below; the UI language is
      // sent along with the address.
      String result = Services2.getConfig().getTaskQueue().buildText((byte) 1, email, Messages2.getCurrentLocale().getLanguage());
      // The cursor is reset before the message boxes appear; the finally block repeats this on
      // every path.
      if (!getShell().isDisposed()) {
        getShell().setCursor(null);
      }
      count = Integer.valueOf(result);
      // The usage event carries the negated count, so three contracts give -3.
      CloudSyncScheduler.scheduleAll(new ActionUsageEvent(-count, "RA-RequestContract", false));
      switch (count) {
      // No contracts: the dialog shows info, selects the address for re-entry, re-enables OK and
      // returns without closing.
      case 0:
        ServiceLocator.getUi().showMessage(getShell(), Messages2.getString("CloudBox.Request.Info.None.Title"), Messages2.getString("CloudBox.Request.Info.None", email));
        emailField.selectAll();
        getButtonPanel().getOkButton().setEnabled(true);
        return;

      case 1:
        ServiceLocator.getUi().showSuccess(getShell(), Messages2.getString("CloudBox.Request.Info.Title"), Messages2.getString("CloudBox.Request.Info.One", email));
        break;

      // Two or more contracts use the plural message, which includes the count.
      default:
        ServiceLocator.getUi().showSuccess(getShell(), Messages2.getString("CloudBox.Request.Info.Many.Title"), Messages2.getString("CloudBox.Request.Info.Many", count, email));
        break;
      }
      // Reached only when at least one contract was found.
      getShell().close();
    } catch (ChainedIOException e) {
      handleError(e);
      return;
    } catch (AppException | SerializableException e) {
      handleError(e);
      return;
    } catch (InterruptedException e) {
      // Restores the thread's interrupt flag before reporting the error.
      Thread.currentThread().interrupt();
      handleError(e);
      return;
    } finally {
      // Guarded because close() above may already have disposed the shell.
      if (!getShell().isDisposed()) {
        getShell().setCursor(null);
      }
    }
  }
}
