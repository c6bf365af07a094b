/*
 * Opens a DownloadsWindow on the stream the facade opens when the Blocks button is selected; an
 * ErrorEvent is shown as an error dialog on the owning composite's shell.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BlocksListener extends SelectionAdapter {
    final FilePropertiesComposite parent;

    private final FilePropertiesFacade fileProperties;

    BlocksListener(FilePropertiesComposite parent, FilePropertiesFacade fileProperties) {
        this.parent = parent;
        this.fileProperties = fileProperties;
    }

    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        try {
            new DownloadsWindow(fileProperties.openStream()).open();
        } catch (ErrorEvent ex) {
            new ErrorDialog(parent.getShell(), new InfoErrorDialog(ex)).open();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so code further up still sees it; no dialog is shown in
            // this case.
            Thread.currentThread().interrupt();
        }
    }
}
