/*
 * Copies the text now in the dialog's link field to the system clipboard as plain text when its
 * widget is selected.
 */
package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyLinkSelectionListener extends SelectionAdapter {
    final ShareOnWebDialog owner;

    CopyLinkSelectionListener(ShareOnWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // A new Clipboard is made on each click and disposed right after the contents are set, so
        // no native clipboard handle outlives the handler.
        Clipboard clipboard = new Clipboard(owner.getDisplay());
        String data = owner.linkText.getText();
        TextTransfer transfer = TextTransfer.getInstance();
        clipboard.setContents(new Object[]{data}, new Transfer[]{transfer});
        clipboard.dispose();
    }
}
