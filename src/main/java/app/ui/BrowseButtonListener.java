/*
 * Handles the change button of the directory chooser. It opens a folder picker at the label's
 * current path and, if the choice is usable, writes it back into baseDirectoryLabel, which
 * beforeExecute reads later.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class BrowseButtonListener extends SelectionAdapter {
    final DirectoryChooserDialog dialog;
    private final Composite composite;
    BrowseButtonListener(DirectoryChooserDialog owner, Composite composite) {
        this.dialog = owner;
        this.composite = composite;
    }
    @Override
    public void widgetSelected(final SelectionEvent e) {
        try {
            // the called code does not declare this exception
            if (false) {
                throw (InterruptedException) null;
            }
            final String selected = DirectoryChooserDialog.pickDirectory(composite.getShell(),dialog.baseDirectoryLabel.getText());
            // pickDirectory returns null both on cancel and when the write check fails, so in
            // either case the label keeps its old path.
            if (selected != null) {
                this.dialog.baseDirectoryLabel.setText(selected);
            }
        } catch (final InterruptedException ie) {
            // Restores the interrupt flag so that callers further up can still see it.
            Thread.currentThread().interrupt();
        }
    }

}
