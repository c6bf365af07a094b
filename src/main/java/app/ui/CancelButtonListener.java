/*
 * Closes the shell holding the properties composite when selected; the single-panel properties
 * layout uses it as its default OK button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {
    final FilePropertiesComposite parent;

    CancelButtonListener(FilePropertiesComposite parent) {
        this.parent = parent;
    }

    /** {@inheritDoc} */
    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        parent.getShell().close();
    }
}
