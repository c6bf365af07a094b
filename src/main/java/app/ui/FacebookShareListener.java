package app.ui;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class FacebookShareListener extends SelectionAdapter {

	private final Composite container;
	final InvitePanel panel;
	private final String senderAddress;

	FacebookShareListener(InvitePanel invitePanel, String senderAddress, Composite parent) {
		this.panel = invitePanel;
		this.senderAddress = senderAddress;
		this.container = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The sender address is percent-encoded as UTF-8 into the URL and the page opens through
		// the ExternalBrowser service on the container's display.
		String url = "http://www.facebook.com/share.php?u=" + URLEncoder.encode(senderAddress, StandardCharsets.UTF_8);
		ServiceLocator.getService(ExternalBrowser.class).openUrl(container.getDisplay(), url);
	}
}
