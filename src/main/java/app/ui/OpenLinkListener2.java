/*
 * Shows the fragment status view for the facade's hash info when the link button is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenLinkListener2 extends SelectionAdapter {
    final FilePropertiesComposite parent;

    private final FilePropertiesFacade fileProperties;

    OpenLinkListener2(FilePropertiesComposite parent, FilePropertiesFacade fileProperties) {
        this.parent = parent;
        this.fileProperties = fileProperties;
    }

    /** {@inheritDoc} */
    public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
        try {
            // Item and connection failures are swallowed, so the click then does nothing and no
            // dialog or message appears.
            FragmentStatusComposite.show(fileProperties.getHashInfo());
        } catch (ItemException ex) {
            // ignored
        } catch (NotConnectedException ex) {
            // ignored
        }
    }
}
