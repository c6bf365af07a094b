package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the application's version and copyright.
 */
public class AboutDialog implements Runnable, DisposeListener {
	/**
	 * Loaded in the constructor and owned by this dialog; it is disposed in widgetDisposed when
	 * the shell goes away.
	 */
	private final ImageHandle banner;
	/**
	 * Package-private so CloseButtonHandler and MailtoLinkHandler can reach the shell.
	 */
	Shell shell;
	/**
	 * Package-private so UpdateVersionRunnable can replace its text once the version check
	 * finishes.
	 */
	Label versionLabel;
	private Label copyrightLabel;
	private final IApplicationInfo appInfo;

	public AboutDialog(Shell parentShell, IApplicationInfo appInfo) {
		String imageName = (Flags.restoreMode ? "cloudbox/banner_about.png" : "dialog/about.png");
		banner = new ImageLoader(imageName).load();
		this.appInfo = appInfo;

		// buildShell must run first, because buildControls parents every widget on shell and reads
		// its client area for the link width.
		buildShell(parentShell);
		buildControls();
		shell.layout();
	}

	private void buildShell(Shell parentShell) {
		// ON_TOP is added only when the PlatformInfo service reports enabled; otherwise the dialog
		// is just trimmed and application-modal.
		int style = ServiceLocator.getService(PlatformInfo.class).isEnabled() ? SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.ON_TOP : SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
		shell = new Shell(parentShell, style);
		// Registering this as dispose listener ties the banner's lifetime to the shell.
		shell.addDisposeListener(this);

		shell.setText(Flags.restoreMode ? Messages2.getString("CloudBox.About.About") : Messages2.getString("AboutDialog.0"));

		Checks.setDefaultImage(shell);

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 16;
		// The large top margin pushes the controls below the top 80 pixels of the banner.
		layout.marginTop = 80;
		layout.marginBottom = 7;
		shell.setLayout(layout);

		shell.setBackgroundImage(banner.getImage());
		shell.setBackgroundMode(SWT.INHERIT_FORCE);

		// Resizes the shell so its client area matches the banner: the new width is the current
		// width minus the client width plus the banner width, and the height works the same way. A
		// 300-wide shell with a 284-wide client area and a 400-wide banner gets 300 - (284 - 400)
		// = 416, leaving 400 for the client area.
		Point size = shell.getSize();
		Rectangle clientArea = shell.getClientArea();
		size.x -= clientArea.width - banner.getImage().getBounds().width;
		size.y += banner.getImage().getBounds().height - clientArea.height;
		shell.setSize(size);
	}

	private void buildControls() {
		versionLabel = WidgetFactory.createLabel(shell, SWT.WRAP);
		// Starts with the static version text plus the AboutDialog.6 message; run() later replaces
		// it with the checked status.
		versionLabel.setText(getVersionString() + " " + Messages2.getString("AboutDialog.6")); //$NON-NLS-1$
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		versionLabel.setLayoutData(gd);
		
		// Hands this dialog to OverdueWatcher as a Runnable, so run() is invoked from there and
		// not from the constructor.
		OverdueWatcher.INSTANCE.schedule(0, 2000, (Runnable)this);

		String language = Settings2.get().getWriter().getMessages().getLocale().getLanguage();
		// The translators link is added only for languages other than English and German, and
		// never in restoreMode mode.
		if (!LocaleConstants.english.getLanguage().equals(language) && !LocaleConstants.german.getLanguage().equals(language) && !Flags.restoreMode) {
			Link translatorsLink = WidgetFactory.createLink(shell, SWT.NONE);
			translatorsLink.setText(Messages2.resolve("AboutDialog.translation.thanks.individual.per.lang", null, false, new Object[0])); //$NON-NLS-1$
			gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
			// Wraps the link to the client width minus both side margins; with a 400-pixel client
			// area and marginWidth 16 the hint is 400 - 32 = 368.
			gd.widthHint = shell.getClientArea().width - 2 * ((GridLayout) shell.getLayout()).marginWidth;
			gd.verticalIndent = 10;
			translatorsLink.setLayoutData(gd);
			// Clicking a link in the text opens a mailto address built from it.
			translatorsLink.addSelectionListener(new MailtoLinkHandler(this));
		}

		copyrightLabel = WidgetFactory.createLabel(shell, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.BOTTOM, false, true);
		gd.verticalIndent = 10;
		copyrightLabel.setLayoutData(gd);
		copyrightLabel.setText(Flags.restoreMode ? Messages2.getString("CloudBox.About.Copyright") : Messages2.getString("AboutDialog.3"));

		Button okButton = WidgetFactory.createButton(shell, SWT.PUSH);
		okButton.setText(Messages2.getString("IDialogMessages.Ok")); //$NON-NLS-1$
		gd = new GridData(SWT.RIGHT, SWT.BOTTOM, true, true);
		gd.widthHint = WidgetFactory.getButtonWidth(okButton);
		okButton.setLayoutData(gd);
		okButton.addSelectionListener(new CloseButtonHandler(this));
		// As the default button, it lets Enter trigger the same close handler.
		shell.setDefaultButton(okButton);
	}

	public void open() {
		WidgetFactory.centerShell(shell);
		shell.open();
	}

	public void widgetDisposed(DisposeEvent e) {
		banner.dispose();
	}

	public void run() {
		// The status is computed in the calling thread, and only the label update is posted to the
		// display thread, where SWT widgets must be touched.
		final String text = getVersionStatus();
		// Skipping a disposed shell avoids calling getDisplay on a closed dialog;
		// UpdateVersionRunnable still rechecks the label, because the dialog may close before the
		// posted task runs.
		if (!shell.isDisposed()) {
			shell.getDisplay().asyncExec(new UpdateVersionRunnable(this, text));
		}
	}

	private String getVersionStatus() {
		try {
			// The remote stamp is fetched even in restoreMode mode, so an IOException there also
			// appends AboutDialogCheck.5.
			int remoteVersionStamp = appInfo.getRemoteVersionStamp();
			int currentVersionStamp = appInfo.getVersion();
			// In restoreMode mode the stamps are not compared. Otherwise equal stamps give the
			// same-version message, and a higher remote stamp adds that stamp: remote 120 against
			// current 118 yields AboutDialogCheck.1 with 120. A lower remote stamp falls through
			// to the plain version string.
			if (Flags.restoreMode) {
				return getVersionString();
			}
			else if (remoteVersionStamp == currentVersionStamp) {
				return Messages2.getString("AboutDialogCheck.version.same", getVersionString()); //$NON-NLS-1$
			}
			else if (remoteVersionStamp > currentVersionStamp) {
				return Messages2.getString("AboutDialogCheck.1", getVersionString(), Integer.valueOf(remoteVersionStamp)); //$NON-NLS-1$
			}
			else {
				return getVersionString();
			}
		}
		catch (IOException e) {
			return "" + getVersionString() + " " + Messages2.getString("AboutDialogCheck.5"); //$NON-NLS-1$
		}
	}

	private String getVersionString() {
		if (Flags.restoreMode) {
			// The contract line stays empty when there is no user, the lookup throws
			// ItemException, the expiry is 0 or the display name is null.
			String contract = "";
			ElementKey userId = Services2.getConfig().getSession().getUserId();
			if (userId != null) {
				try {
					// resolve the backup root node, so the quota can be fetched
					KeyPair backup = new KeyPair(userId);
					CloudBox node = (CloudBox) new WrappedItem(null, backup).resolveNode();
					String id = node.getDisplayName();
					// The value from getLargestItemSize is compared with the current time in
					// milliseconds, so here it serves as the expiry timestamp; 0 produces no
					// expiry text.
					long expiry = ((DeviceQuota) (node.getAccessControl().getQuota())).getLargestItemSize();
					String expiryText = null;
					if (expiry != 0) {
						String expiryDate = Formatter.formatTimestamp(expiry);
						// A past expiry shows the expired message with a renew link; a future one
						// shows only the expiry date.
						if (new Date().getTime() > expiry) {
							String url = "";
							// If the subscription lookup throws, url stays empty and the renew
							// message is still built.
							try {
								ContractLookupRequest sub = node.getSubscription();
								url = AppUrls.renewUrl(sub.getContract().getCode());
							} catch (ItemException e) {
							}
							expiryText = Messages2.getString("CloudBox.Quota.ExpiredSince") + " " + Messages2.getString("CloudBox.Quota.Renew", expiryDate, url);
						} else {
							expiryText = Messages2.getString("CloudBox.Quota.ExpiresOn") + " " + expiryDate;
						}
					}
					if (expiryText != null && id != null) {
						// Two newlines separate the contract block from the version line, and the
						// contract id and the expiry text follow on two lines.
						contract = "\n\n" + Messages2.getString("CloudBox.Login.ContractId") + " " + id + "\n" + expiryText;
					}
				} catch (ItemException e) {
				}
			}
			// The restoreMode text shows a fixed "1.0.0" and then the numeric version. The other
			// branch uses appInfo's toString().
			return Messages2.getString("CloudBox.About.AppName") + " " + "1.0.0" + " - " + appInfo.getVersion() + contract;
		} else {
			return Messages2.getString("AboutDialog.1") + " '" + "Hottingen" + "'" + "\n" + this.appInfo;
		}
	}
}
