/*
 * UI callback, passed to runAction by UploadFailureHandler.onFinished, that shows the localized
 * pending-changes caption and warning. It uses neither the window argument nor owner.
 */
package app.ui;

class PendingChangesListener implements ThrowingAction
{
    final UploadFailureHandler owner;

    PendingChangesListener(final UploadFailureHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run(final BrowserWindow ui) {
        final String caption = Messages2.getString("Error.DomainSupport.PendingChanges");
        final String msg = Messages2.getString("Error.DomainSupport.PendingWarning");
        ServiceLocator.getUi().showMessage(null, caption, msg);
    }
}
