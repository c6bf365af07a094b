/*
 * Copies the user's email contact identifier to the clipboard, may show a notification about the
 * copy, and then opens a mailto link in the external browser.
 */
package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class EmailContactAction extends ChatWithUserAction {
    public Action2 configureEmail(MainFacade mainFacade, ViewState source, RemoteUser peer) {
        // The parent uses the type byte passed here to fetch and cache the contact that doAction
        // reads.
        return super
                .configureChat(mainFacade, source, peer, Messages2.getString("UserContactEmailAction.Email"), (byte) 1);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException {
        String userName = user.getDisplayName();
        String emailAddress = getChatHandle().getIdentifier();
        Clipboard clipboard = new Clipboard(getDisplay());
        Transfer type = TextTransfer.getInstance();
        clipboard.setContents(new String[] { emailAddress }, new Transfer[] { type });
        // The clipboard is disposed right after its contents are set, because an SWT Clipboard
        // holds a native resource.
        clipboard.dispose();

        // The balloon is skipped when the platform reports version 1. Its title also serves as the
        // subject of the popup that opens when the balloon is activated.
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
            String title = Messages2.getString("ContactEmailBallon.title", emailAddress);
            String message = Messages2.getString("ContactEmailBallon.msg", emailAddress);
            EmailBalloon balloon = new EmailBalloon(this, title, message, userName, emailAddress, title);
            ServiceLocator.getUi().showNotification(balloon);
        }

        ServiceLocator.getService(ExternalBrowser.class).openUrl(getDisplay(), "mailto:" + emailAddress);
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/mail_back.gif");
    }
}
