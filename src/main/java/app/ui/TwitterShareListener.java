/*
 * Opens a Twitter status page in the external browser, prefilled with an invite message that
 * carries the sender address.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class TwitterShareListener extends SelectionAdapter {

	private final Composite container;
	final InvitePanel panel;
	private final String senderAddress;

	TwitterShareListener(InvitePanel invitePanel, String senderAddress, Composite parent) {
		this.panel = invitePanel;
		this.senderAddress = senderAddress;
		this.container = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		String twitterJoin;
		// A GroupFolder source uses a message template with the address inserted. Any other source
		// appends the address after the fixed invitation text.
		if (panel.getInviteModel().getSource() instanceof GroupFolder) {
			twitterJoin = Messages2.getString("InvitableGroup.Twitter.Message", senderAddress);
		} else {
			twitterJoin = Messages2.getString("Invitable.FacebookMsg") + " " + senderAddress;
		}
		String msg;
		// Spaces become '+' for the query string, so "Join me x" becomes "Join+me+x"; other
		// reserved characters are percent-encoded as UTF-8.
		try {
			msg = URLEncoder.encode(twitterJoin, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This branch only swaps spaces for '+' and leaves other characters as they are.
			msg = twitterJoin.replace(" ", "+");
		}
		String twitterUrl = "http://www.twitter.com/home?status=" + msg;
		ServiceLocator.getService(ExternalBrowser.class).openUrl(container.getDisplay(), twitterUrl);
	}
}
