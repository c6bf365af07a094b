/*
 * Closes the shell holding the properties composite; the tabbed properties layout attaches it to
 * its OK button, which is also the default button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener3 extends SelectionAdapter {
    final FilePropertiesComposite parent;

    OkButtonListener3(FilePropertiesComposite parent) {
        this.parent = parent;
    }

    /** {@inheritDoc} */
    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        parent.getShell().close();
    }
}
