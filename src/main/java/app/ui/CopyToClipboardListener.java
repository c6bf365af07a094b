/*
 * Copies the sharing model's link as plain text to the clipboard owned by the status bar, reaching
 * both through the menu-detect listener that built this menu item.
 */
package app.ui;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyToClipboardListener extends SelectionAdapter {
  final ShareMenuDetectListener detector;

  CopyToClipboardListener(ShareMenuDetectListener detector) {
    this.detector = detector;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Transfer textTransfer = TextTransfer.getInstance();
    detector.shareBar.clipboard.setContents(
        new Object[] { detector.shareBar.model.getLink() },
        new Transfer[] { textTransfer });
  }
}
