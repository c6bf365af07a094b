/*
 * Button panel for ErrorDialog3 that first hands the details text and the checkbox state to the
 * info object and then runs the base execute.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ErrorDialogButtons extends ButtonPanel{
    final ErrorDialog3 dialog;
    ErrorDialogButtons(ErrorDialog3 dialog, Composite parent, FooterPane footerPane){
        super(parent, footerPane);
        this.dialog = dialog;
    }
    
    @Override
    public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
        this.dialog.info.submit(this.dialog.detailsText.getText(),this.dialog.proxyCheckbox.getSelection());
        super.execute();
    }

}
