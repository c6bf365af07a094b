/*
 * Builds the context menu for one share link each time a menu is requested: it offers a single
 * "copy link" item with the bar's copy icon that copies the link through the bar's clipboard.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ShareMenuDetectListener implements MenuDetectListener {
  private final CommandLink link;
  private Menu menu;

  ShareMenuDetectListener(SharingStatusBar shareBar, CommandLink link) {
    this.shareBar = shareBar;
    this.link = link;
  }

  public void menuDetected(MenuDetectEvent e) {
    // The previous menu is disposed first, so each link holds at most one live menu.
    if (menu != null && !menu.isDisposed()) {
      menu.dispose();
    }
    menu = new Menu(link.getLabel());
    MenuItem copyLink = new MenuItem(menu, SWT.PUSH);
    copyLink.setText(DialogMessages.getCopyLinkLabel());
    copyLink.setImage(shareBar.copyIcon.getImage());
    copyLink.addSelectionListener(new CopyToClipboardListener(this));
    link.setMenu(menu);
  }

  final SharingStatusBar shareBar;
}
