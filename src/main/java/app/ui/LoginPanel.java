/*
 * Builds the login page: a banner, a contract ID split into four text fields, username and
 * password fields, a forgot link, a hidden error panel, a remember checkbox and an OK button. Key
 * and modify listeners call updateLoginButton, which enables OK only when nothing is running,
 * every ID part has exactly four characters and both username and password are non-empty.
 * submitLogin sets the busy flag, stores or deletes the remembered contract and hands the captured
 * text to a LoginTask on the OverdueWatcher. The task reports failures through handleError, which
 * posts an ErrorDisplayTask to the UI thread, and a ResetLoginButtonTask clears busy. Helper
 * classes in the package read and write these widget fields directly.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class LoginPanel extends Composite implements Page {
	final MainFacade mainFacade;
	Text passwordText;
	Link errorLink;
	Button okButton;
	/**
	 * Each part must hold exactly four characters for buildContractId to return an ID.
	 */
	Text contractIdPart1;
	Text contractIdPart2;
	Text contractIdPart3;
	Text contractIdPart4;
	Text usernameText;
	ImageHandle errorIcon;
	ImageHandle bannerImage;
	Composite errorPanel;
	private Button rememberCheckbox;
	/**
	 * Atomic because the UI thread sets it while LoginTask may clear it from its own thread once
	 * the panel is disposed.
	 */
	AtomicBoolean busy = new AtomicBoolean(false);
	
	public LoginPanel(Composite parent, MainFacade facade) {
		super(parent, SWT.NONE);
		this.mainFacade = facade;
		GridLayout rootLayout = new GridLayout();
		rootLayout.marginHeight = 0;
		rootLayout.marginWidth = 0;
		setLayout(rootLayout);
		
		Composite displayPanel = new Composite(this, SWT.NONE);
		displayPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		displayPanel.setLayout(layout);
		displayPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		Label imageLabel = new Label(displayPanel, SWT.NONE);
		GridData bannerLayoutData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		bannerLayoutData.verticalIndent = 10;
		imageLabel.setLayoutData(bannerLayoutData);
		imageLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		bannerImage = new ImageLoader("cloudbox/banner.png").load();
		imageLabel.setImage(bannerImage.getImage());

		Composite inputPanel = new Composite(displayPanel, SWT.BORDER);
		GridData inputPanelLayoutData = new GridData(SWT.CENTER, SWT.TOP, true, true);
		inputPanelLayoutData.verticalIndent = 20;
		inputPanelLayoutData.widthHint = 400;
		inputPanel.setLayoutData(inputPanelLayoutData);
		inputPanel.setLayout(new GridLayout(2, false));
		// This key listener sits on the input panel itself, in addition to the per-field key
		// listeners added below.
		inputPanel.addKeyListener(new EnterKeyHandler(this));
		
		Label title = WidgetFactory.createLabel(inputPanel, Messages2.getString("CloudBox.Login.Login"));
		title.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		title.setFont(FontCache.getInstance().getLargeBoldFont());
		
		Label contractIdLabel = WidgetFactory.createLabel(inputPanel, SWT.NONE);
		contractIdLabel.setText(Messages2.getString("CloudBox.Login.ContractId"));
		contractIdLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		Composite splitBox = new Composite(inputPanel, SWT.NONE);
		splitBox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Seven columns: four text fields with three dash labels between them.
		GridLayout splitBoxLayout = new GridLayout(7, false);
		splitBoxLayout.marginHeight = 0;
		splitBoxLayout.marginWidth = 0;
		splitBoxLayout.horizontalSpacing = 1;
		splitBox.setLayout(splitBoxLayout);
		int textStyle = SWT.SINGLE | SWT.BORDER;
		// The first part's style depends on the version reported by PlatformInfo. The other three
		// parts are always single-line.
		int firstPartStyle = ServiceLocator.getService(PlatformInfo.class).getVersion() == 0 ? SWT.MULTI :
				SWT.SINGLE;
		contractIdPart1 = WidgetFactory.createText(splitBox, SWT.BORDER | firstPartStyle);
		GridData part1LayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Measures "XXXX" in the first field's font and uses that width for all four parts. The GC
		// holds a native resource, so it is disposed right after measuring.
		GC gc = new GC(contractIdPart1);
		int partWidth = gc.stringExtent("XXXX").x;
		gc.dispose();
		part1LayoutData.widthHint = partWidth;
		contractIdPart1.setLayoutData(part1LayoutData);
		contractIdPart1.setFocus();

		WidgetFactory.createLabel(splitBox, "-");
		contractIdPart2 = WidgetFactory.createText(splitBox, textStyle);
		GridData part2LayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		part2LayoutData.widthHint = partWidth;
		contractIdPart2.setLayoutData(part2LayoutData);

		WidgetFactory.createLabel(splitBox, "-");
		contractIdPart3 = WidgetFactory.createText(splitBox, textStyle);
		GridData part3LayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		part3LayoutData.widthHint = partWidth;
		contractIdPart3.setLayoutData(part3LayoutData);

		WidgetFactory.createLabel(splitBox, "-");
		contractIdPart4 = WidgetFactory.createText(splitBox, textStyle);
		GridData part4LayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		part4LayoutData.widthHint = partWidth;
		contractIdPart4.setLayoutData(part4LayoutData);
		
		Label usernameLabel = WidgetFactory.createLabel(inputPanel, SWT.NONE);
		usernameLabel.setText(Messages2.getString("CloudBox.Login.Username"));
		usernameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		usernameText = WidgetFactory.createText(inputPanel, SWT.BORDER);
		GridData usernameLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		usernameText.setLayoutData(usernameLayoutData);

		Label passwordLabel = WidgetFactory.createLabel(inputPanel, SWT.NONE);
		passwordLabel.setText(Messages2.getString("CloudBox.Login.Password"));
		passwordLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		passwordText = WidgetFactory.createText(inputPanel, SWT.PASSWORD | SWT.BORDER);
		GridData passwordLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		passwordText.setLayoutData(passwordLayoutData);

		Link forgotLink = WidgetFactory.createLink(inputPanel, SWT.NONE);
		forgotLink.setFont(FontCache.getInstance().getSmallFont());
		GridData linkLayoutData = new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1);
		linkLayoutData.verticalIndent = 5;
		forgotLink.setLayoutData(linkLayoutData);
		forgotLink.setText("<a>" + Messages2.getString("CloudBox.Request.Forgot") + "</a>");
		forgotLink.addSelectionListener(new ForgotPasswordListener(this));

		contractIdPart1.addModifyListener(new AdvanceFromField1Listener(this));
		contractIdPart2.addModifyListener(new AdvanceFromField2Listener(this));
		contractIdPart3.addModifyListener(new AdvanceFromField3Listener(this));
		contractIdPart4.addModifyListener(new AdvanceFromField4Listener(this));
		usernameText.addKeyListener(new EnterKeyFocusListener(this));
		passwordText.addKeyListener(new EnterKeySubmitListener(this));
		
		// Spans both columns and starts hidden and excluded. ErrorDisplayTask un-excludes and
		// shows it; clearError hides it again.
		errorPanel = new Composite(inputPanel, SWT.NONE);
		GridData errorLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		errorLayoutData.verticalIndent = 5;
		errorPanel.setLayoutData(errorLayoutData);
		errorPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		errorPanel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		// INHERIT_DEFAULT lets children without their own background show the info background.
		errorPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout errorLayout = new GridLayout(2, false);
		errorLayout.marginHeight = 2;
		errorLayout.marginWidth = 2;
		errorPanel.setLayout(errorLayout);
		errorLayoutData.exclude = true;
		errorPanel.setVisible(false);
		errorIcon = new ImageLoader("misc/error.png").load();
		addDisposeListener(new DisposeFieldsListener(this));
		Label errorIconLabel = WidgetFactory.createImageLabel(errorPanel, errorIcon.getImage());
		errorIconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		errorLink = WidgetFactory.createLink(errorPanel, SWT.NONE);
		errorLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		GridData errorLabelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		errorLink.setLayoutData(errorLabelLayoutData);
		errorLink.addSelectionListener(new ErrorLinkListener(this));

		rememberCheckbox = WidgetFactory.createCheckbox(inputPanel, SWT.CHECK);
		rememberCheckbox.setText(Messages2.getString("CloudBox.Login.RememberContract"));
		GridData rememberCheckLayoutData = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		rememberCheckLayoutData.verticalIndent = 5;
		rememberCheckbox.setLayoutData(rememberCheckLayoutData);
		// The checkbox has its own key handler, so Enter on it also submits when OK is enabled.
		rememberCheckbox.addKeyListener(new RememberKeyHandler(this));
		
		okButton = new Button(inputPanel, SWT.PUSH);
		okButton.setText(Messages2.getString("CloudBox.Login.OK"));
		GridData okButtonLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, true, 2, 1);
		// A minimum width stops a short translated label from shrinking the button.
		okButtonLayoutData.minimumWidth = 76;
		okButton.setLayoutData(okButtonLayoutData);
		okButton.addSelectionListener(new OkButtonListener(this));
		// Run once after all fields exist; with empty fields it leaves OK disabled.
		updateLoginButton();
		// Only the contract ID is saved, as built in submitLogin, and it is put whole into the
		// first part. SWT's setText then fires that field's modify listener. The checkbox starts
		// checked so the choice is kept on the next submit.
		DefaultUser existingCredentials = DefaultUser.loadDefault();
		if (existingCredentials != null && existingCredentials.hasCredentials() && existingCredentials.getName() != null) {
			rememberCheckbox.setSelection(true);
			contractIdPart1.setText(existingCredentials.getName());
		}
		
		
	}
	
	/**
	 * Example: not busy, parts "AB12", "CD34", "EF56", "GH78", any username and a non-empty
	 * password enable OK. A three-character part or busy set to true disables it.
	 */
	final void updateLoginButton() {
		okButton.setEnabled(!busy.get() && buildContractId() != null && 
				passwordText.getText().length() > 0 &&
				usernameText.getText().length() > 0);
	}

	/**
	 * Checks character count only, not content. Four four-character parts give
	 * "AB12-CD34-EF56-GH78"; any other length returns null.
	 */
	private String buildContractId() {
		if (contractIdPart1.getText().length() != 4 || contractIdPart2.getText().length() != 4 || 
				contractIdPart3.getText().length() != 4 || contractIdPart4.getText().length() != 4)
			return null;
		return new StringBuilder(contractIdPart1.getText()).append('-')
		.append(contractIdPart2.getText()).append('-')
		.append(contractIdPart3.getText()).append('-')
		.append(contractIdPart4.getText()).toString();
	}

	/**
	 * May be called from the login thread. Widgets are touched only on the UI thread, so display
	 * work is posted with asyncExec. Nothing is posted once the panel is disposed.
	 */
	final void handleError(Exception e) {
		if (isDisposed())
			return;
		getDisplay().asyncExec(new ErrorDisplayTask(this, e));
	}

	/**
	 * Must run on the UI thread; it empties the link text and hides the panel.
	 */
	final void clearError() {
		errorLink.setText("");
		errorPanel.setVisible(false);
		errorPanel.getParent().layout();
	}
	
	/**
	 * Hashes the UTF-8 bytes of the given String and returns the digest as a
	 * lowercase hex string.
	 */
	public static String toHexHash(String s) {
		try {
			byte[] rawBytes = s.getBytes("UTF-8");
			// The buffer is sized to the digest's own length, so the hex string has twice that
			// many characters.
			AbstractDigest digest = HashProvider.createFirstDigest();
			digest.update(ByteBuffer.wrap(rawBytes));
			ByteBuffer buffer = ByteBuffer.allocate(digest.getLength());
			digest.consume(buffer);
			StringBuffer hexString = new StringBuffer();
			byte[] bytes = buffer.array();
			// Adding 0x100 keeps a leading zero. Byte 0x0a becomes 0x10a, "10a", then "0a"; byte
			// -1 becomes 511, "1ff", then "ff".
			for (byte b : bytes)
				hexString.append(Integer.toString((b & 0xff) + 0x100, 16)
						.substring(1));
			return hexString.toString();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only wraps the
			// checked exception.
			throw new LoginEncodingException();
		}
	}

	/**
	 * busy is set first, so any updateLoginButton call during the request keeps OK disabled. The
	 * remember choice is stored before the request, whatever its outcome. Text is read here on the
	 * UI thread because LoginTask runs elsewhere and cannot read widgets.
	 */
	final void submitLogin() {
		busy.set(true);
		
		if (rememberCheckbox.getSelection())
			DefaultUser.saveDefault(new DefaultUser(buildContractId()));
		else
			DefaultUser.deleteDefault();
		
		okButton.setEnabled(false);
		okButton.getShell().setCursor(okButton.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		String contractId = buildContractId();
		String username = usernameText.getText();
		String password = passwordText.getText();
		OverdueWatcher.INSTANCE.scheduleDefault(new LoginTask(this, contractId, username, password));
	}

	@Override
	public Composite getComposite() {
		return this;
	}

	/**
	 * Clears only the username and password; contract parts and any shown error stay. Does nothing
	 * on a disposed panel.
	 */
	@Override
	public void reset() {
		if (!isDisposed()) {
			usernameText.setText("");
			passwordText.setText("");
			updateLoginButton();
		}
	}

	@Override
	public String getTitle() {
		return "CloudBox - " + Messages2.getString("CloudBox.LoginContext.Title");
	}

}
