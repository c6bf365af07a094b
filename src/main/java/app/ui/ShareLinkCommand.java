/*
 * Command that copies the owning sharing facade's link to the clipboard through the external
 * browser service, using the given control's display.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ShareLinkCommand implements Command {
  final SharingStatusFacade owner;
  private final Control control;
  ShareLinkCommand(SharingStatusFacade owner, Control control) {
    this.owner = owner;
    this.control = control;
  }

  public String getCommandName() {
    return "";
  }

  /**
   * The link is read when the command runs, so it belongs to the shared item current at that
   * moment.
   */
  public void execute() {
    ExternalBrowser browser =
    ServiceLocator
                                                 .getService(ExternalBrowser.class);
    browser.copyText(control.getDisplay(),
                    owner.getLink());
  }
}
