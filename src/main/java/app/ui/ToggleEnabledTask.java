/*
 * Runnable that enables OK exactly when anonymousCheck is selected, and skips the update once that
 * checkbox is disposed.
 */
package app.ui;

class ToggleEnabledTask implements Runnable {
    final InappropriateDialog owner;
    ToggleEnabledTask(InappropriateDialog owner) {
        this.owner= owner;
    }
    public void run() {if(!owner.anonymousCheck.isDisposed())
        owner.getButtonPanel().getOkButton().setEnabled(owner.anonymousCheck.getSelection());
    }

}
