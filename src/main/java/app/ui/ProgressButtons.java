/*
 * Button panel for ProgressDialog. The first OK starts the setup task, and any later OK runs the
 * base execute.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ProgressButtons extends ButtonPanel {
    final ProgressDialog dialog;
    ProgressButtons(ProgressDialog dialog, Composite parent, FooterPane footerPane) {
        super(parent, footerPane);
        this.dialog = dialog;
    }
    @Override
    public void onCancel() throws ErrorEvent {
        // Lets the dialog dismiss its context before the base cancel handling runs.
        dialog.beforeAction();
        super.onCancel();
    }
    
    @Override
    public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
        if (dialog.getState() == SetupState.INIT) {
            dialog.beforeExecute();
        } else {
            super.execute();
        }
    }
    @Override
    public void onOk() {
        try {
            // On an ErrorEvent the error is shown and finished, and then this shell closes. An
            // abort is ignored, and an interrupt only restores the flag.
            execute();
        } catch (final TaskAbortException e) {
            // ignored
        } catch (final ErrorEvent e) {
            final ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(getShell(), e);
            errorMessageDialog.open();
            errorMessageDialog.onFinish();
            getShell().close();
        }
        catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
