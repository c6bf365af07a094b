/*
 * Dialog that runs an OAuth login inside an embedded browser. A status label shows load progress
 * through BrowserProgressListener. OAuthLoginTask, scheduled on OverdueWatcher, requests a token
 * and then loads the authorization URL. OAuthLocationListener catches the callback URL to complete
 * the login.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OAuthLoginPage extends AbstractDialog {

	/**
	 * Package-visible so BrowserProgressListener can update the label and then hide it.
	 */
	Label statusLabel;

	public OAuthLoginPage(Shell shell, GrantAccessDialog owner) {
		super(shell, owner);
	}

	protected void initControls(Composite container, final GrantAccessDialog dialog) {
		container.setLayout(new GridLayout(1, false));
		((GridData)container.getLayoutData()).minimumHeight = 550;
		((GridData)container.getLayoutData()).minimumWidth = 580;
		statusLabel = WidgetFactory.createLabel(container, SWT.NONE);
		statusLabel.setText(Messages2.getString("LoginFacade.13"));
		GridData layoutData = new GridData(SWT.CENTER, SWT.FILL, true, false);
		layoutData.verticalIndent = 5;
		statusLabel.setLayoutData(layoutData);

		Browser browser = new Browser(container, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		browser.setJavascriptEnabled(true);
		browser.addProgressListener(new BrowserProgressListener(this, container));
		browser.addLocationListener(new OAuthLocationListener(this));
		// The token request is scheduled rather than run inline, and the browser gets its URL only
		// after the request succeeds.
		OverdueWatcher.INSTANCE.scheduleDefault(new OAuthLoginTask(this, browser));
	}

	final void showError(Throwable exception) {
		final OAuthErrorPopup messageBox = new OAuthErrorPopup(this, exception);
		// Routed through runAsyncIfAlive so OAuthLoginTask and the browser listeners can all
		// report errors the same way; nothing is shown once the control is gone.
		ServiceLocator.runAsyncIfAlive(getControl(), messageBox);
	}

	@Override
	protected void createBody(Composite parent, DialogFacade context) {
		initControls(parent, (GrantAccessDialog) context);
	}
}
