/*
 * Runs ManageGroupDialog.refresh later, skipping it if the dialog is disposed by the time it runs.
 */
package app.ui;

class ManageGroupRefreshTask implements Runnable {

        final ManageGroupDialog dialog;

        ManageGroupRefreshTask(final ManageGroupDialog dialog) {
            this.dialog = dialog;
        }
        public void run() {
            if (!dialog.isDisposed()) {
                dialog.refresh();
            }
        }
    }
