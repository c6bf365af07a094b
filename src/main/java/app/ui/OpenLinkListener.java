package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Follows a link of the trade settings' info text (buy, storage, connection, invite); failures
 * are shown in an error dialog.
 */
class OpenLinkListener extends SelectionAdapter {

    final TradePropertiesComposite outer;
    private final Composite pane;
    private final Composite parent;

    OpenLinkListener(TradePropertiesComposite outer, Composite pane, Composite parent) {
        this.outer = outer;
        this.pane = pane;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            outer.props.openAction(pane.getShell(), event.text);
        } catch (ErrorEvent e) {
            new ErrorMessageDialog(parent.getShell(), e).open();
        }
    }
}
