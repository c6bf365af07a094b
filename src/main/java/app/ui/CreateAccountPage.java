/*
 * Builds the account form as a two-column grid of label and field rows, wires a focus and a modify
 * listener to most fields, and submits the values through the CreateAccountFacade when the dialog
 * executes. Validation runs on two tracks. refreshMessage shows at most one error and is lenient
 * until some field loses focus and sets touched. updateNextButton applies the full rules on every
 * change, whatever touched says. beforeExecute records the username and password, calls
 * createAccount behind a progress shell, and sets completed only if that call returns normally.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for creating a new account: username, e-mail address, password with
 * confirmation and hint, an optional promo code and acceptance of the terms.
 */
public class CreateAccountPage extends AbstractDialog {
	private Text usernameField;
	private Text emailField;
	private Text passwordField;
	private Text confirmField;
	private Text hintField;
	private Text promoField;
	/**
	 * Set to true only after createAccount returns without throwing; isCompleted reports it to
	 * callers.
	 */
	private boolean completed;
	/**
	 * Copied from the fields at the start of beforeExecute, so it holds the last attempted value
	 * even when account creation fails.
	 */
	private String username;
	private String password;
	private Composite noticeArea;
	/**
	 * Package-visible so the focus listeners can set it; while false, the short-name, e-mail,
	 * password-length and mismatch errors are not reported, and refreshMessage clears it again
	 * once all checks pass.
	 */
	boolean touched = false;
	private Button termsCheckbox;
	private Composite termsArea;

	public CreateAccountPage(Shell parent, CreateAccountFacade facade) {
		super(parent, facade);
		this.completed = false;
	}

	/**
	 * Reached through the createShell override below; it sets a 400 by 420 minimum on the shell
	 * built by the base class.
	 */
	protected Shell createWindow(Shell parent, CreateAccountFacade facade, int style) {
		Shell window = super.createShell(parent, facade, style);
		window.setMinimumSize(400, 420);
		return window;
	}
	
	protected void buildForm(Composite parent, CreateAccountFacade facade) {
		// dialog layout
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 3;
		gridLayout.marginBottom = 8;
		parent.setLayout(gridLayout);
		((GridData) parent.getLayoutData()).widthHint = 490;
		
		// Each row puts a label in the first column and its field in the second, so rows must be
		// added in display order.
		createUsernameRow(parent);
		createEmailRow(parent);
		
		WidgetFactory.createSeparator(parent, false);
		
		createPasswordRow(parent);
		createConfirmRow(parent);
		createHintRow(parent);
		createNoticeRow(parent);
		
		WidgetFactory.createSeparator(parent, false);
		
		createPromoRow(parent);
		
		WidgetFactory.createSeparator(parent, false);
		
		createTermsRow(parent);

		// Runs last because the tab list refers to every field and composite created by the row
		// methods above.
		setTabOrder(parent);
	}
	
	@Override
	protected void postCreate() {
		// With all fields empty, the username length check fails, so the dialog opens with the OK
		// button disabled.
		updateNextButton();
	}
	
	@Override
	public void refreshMessage() {
		// The && short-circuits, so only the first failing check calls setMessage. If all four
		// pass, touched is reset, and later edits stay lenient until another field loses focus.
		if (isUsernameValid() && isEmailValid() && isPasswordLengthValid() && isPasswordMatching()) {
			touched = false;
		}
		super.refreshMessage();
	}

	/**
	 * An empty name passes. A name with invalid characters fails at once, whatever touched says,
	 * but a short name fails only once touched: "ab" passes while typing and is rejected after
	 * focus leaves a field.
	 */
	private boolean isUsernameValid() {
		String username = usernameField.getText();
		if (username.length() > 0) {
			if (!SafeName.isValidName(username)) {
				setMessage(MessageType.ERROR, Messages2.getString("CreateNewAccountDialog.InvalidUsername"));
				return false;
			} else if (touched && username.length() < 4) {
				setMessage(MessageType.ERROR, Messages2.getString("UserInfo.3", 4));
				return false;
			}
		}
		return true;
	}

	private boolean isEmailValid() {
		String email = emailField.getText();
		// Checked only when the address is non-empty and touched; it fails if the address is
		// malformed or if it is disposable.
		if ((email.length() > 0) && touched && (!Formatter.isValidEmail(email) || Formatter.isDisposableEmail(email))) {
			setMessage(MessageType.ERROR, Messages2.getString("CreateNewAccountDialog.InvalidEmail"));
			return false;
		}
		return true;
	}

	private boolean isPasswordLengthValid() {
		String password = passwordField.getText();
		if (password.length() > 0) {
			// Uses the trimmed length here: "  abc   " is 8 characters and passes the emptiness
			// check, but trims to 3, which is below 6, so the error is shown.
			if (touched && passwordField.getText().trim().length() < 6) {
				setMessage(MessageType.ERROR, Messages2.getString("CreateNewAccountDialog.PasswordTooShort"));
				return false;
			}
		}
		return true;
	}
	
	private boolean isPasswordMatching() {
		String password = passwordField.getText();
		String confirm = confirmField.getText();
		// Both fields must be non-empty; a half-filled pair never reports a mismatch.
		if ((password.length() > 0) && (confirm.length() > 0)) {
			if (touched && !password.equals(confirm)) {
				setMessage(MessageType.ERROR, Messages2.getString("Error.CreateAccountWizardFacade.6"));
				return false;
			}
		}
		return true;
	}
	/**
	 * noticeArea and termsArea are composites, so tabbing into them follows their own tab lists;
	 * for noticeArea that list is only its link.
	 */
	private void setTabOrder(Composite parent) {
		parent.setTabList(new Control[]{ 
				usernameField, emailField, 
				passwordField, confirmField, 
				hintField, noticeArea, 
				promoField, termsArea
		});
	}
	
	/**
	 * Only recomputes the OK button and never touches the message; used for the password and hint
	 * fields.
	 */
	private void addFormListener(Text field) {
		field.addModifyListener(new FormModifyListener(this));
	}

	/**
	 * Strict rules, independent of touched: a valid name of at least 4 characters, a well-formed
	 * non-disposable e-mail, a password of at least 6 untrimmed characters, a matching
	 * confirmation and a checked terms box. For example, username "abc" keeps OK disabled.
	 */
	final void updateNextButton() {
		boolean enabled = usernameField.getText().length() >= 4 && SafeName.isValidName(usernameField.getText())
				&& Formatter.isValidEmail(emailField.getText())
				&& !Formatter.isDisposableEmail(emailField.getText()) && 
				passwordField.getText().length() >= 6 && confirmField.getText().equals(passwordField.getText())
				&& (termsCheckbox.getSelection() == true);
		getButtonPanel().getOkButton().setEnabled(enabled);
	}

	/**
	 * The row spans both grid columns and holds an inner two-column grid with no margins, keeping
	 * the checkbox flush beside the link text.
	 */
	private void createTermsRow(Composite parent) {
		termsArea = new Composite(parent, SWT.NONE);
		termsArea.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		termsArea.setLayout(gridLayout);

		termsCheckbox = WidgetFactory.createButton(termsArea, SWT.CHECK);
		termsCheckbox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// Toggling the checkbox only recomputes the OK button, because the terms are not part of
		// the message checks.
		termsCheckbox.addSelectionListener(new TermsSelectionListener(this));
		
		Link promoWarning = WidgetFactory.createLink(termsArea, SWT.NONE);
		// The link text comes from the facade, so the page's context must be a
		// CreateAccountFacade.
		promoWarning.setText(((CreateAccountFacade) getContext()).getTermsText());
		promoWarning.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		promoWarning.addSelectionListener(new FirstLinkListener(this));
	}
	
	/**
	 * beforeExecute re-enables this field when account creation fails with a ServiceException
	 * cause.
	 */
	private void createPromoRow(Composite parent) {
		// promo code
		promoField = WidgetFactory.createLabeledText(parent, Messages2.getString("CreateNewAccountDialog.PromoCode"));
		promoField.setToolTipText(Messages2.getString("CreateNewAccountDialog.PromoCode.Tooltip"));
				
		promoField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void createNoticeRow(Composite parent) {
		noticeArea = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		noticeArea.setLayoutData(gridData);
		// INHERIT_DEFAULT makes the children draw on the info background. Foreground colors are
		// not inherited that way, so they are copied onto the label and the link by hand.
		noticeArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
		noticeArea.setBackground(noticeArea.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		noticeArea.setForeground(noticeArea.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		noticeArea.setLayout(gridLayout);

		Label warning = WidgetFactory.createWrappedLabel(noticeArea, Messages2.getString("CreateNewAccountDialog.PasswordNotice"));
		warning.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		warning.setForeground(noticeArea.getForeground());

		// Wraps the "more info" text in a link tag that points to the external FAQ URL, and then
		// marks it as an external link for display.
		String message = Messages2.getString("Admin.SetLinkTag", Messages2.createLink(LinkType.EXTERNAL, AppUrls.faqAnchor5bUrl()),
				Messages2.getString("FooterPane.moreinfo"));
		Link hyperLink = WidgetFactory.createTextLink(noticeArea, Messages2.markExternalLinks(message));
		hyperLink.setForeground(noticeArea.getForeground());
		hyperLink.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		hyperLink.addSelectionListener(new SecondLinkListener(this));

		// Only the link can take focus inside the box, so tabbing into noticeArea lands on it.
		noticeArea.setTabList(new Control[]{hyperLink});
	}

	private void createHintRow(Composite parent) {
		// password hint
		WidgetFactory.createLabel(parent, Messages2.getString("FirstProfilePagePane.4"));
		hintField = WidgetFactory.createText(parent, SWT.BORDER);
		hintField.setToolTipText(Messages2.getString("FirstProfilePagePane.ToolTip.PasswordHint"));
		hintField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		((GridData) hintField.getLayoutData()).widthHint = 180;
		addFormListener(hintField);
		// The spacer fills the first column of the next grid row, so the notice box lands under
		// the fields. Traced: label in column 1, hint in column 2, spacer in column 1, noticeArea
		// in column 2.
		WidgetFactory.createSpacer(parent, SWT.NONE).setLayoutData(new GridData());
	}

	private void createConfirmRow(Composite parent) {
		WidgetFactory.createLabel(parent, Messages2.getString("NewAccountPage2.17"));
		confirmField = WidgetFactory.createText(parent, SWT.BORDER | SWT.PASSWORD);
		confirmField.setToolTipText(Messages2.getString("FirstProfilePagePane.ToolTip.PasswordVerification"));
		confirmField.setLayoutData(new GridData(0, SWT.FILL, false, false));
		((GridData) confirmField.getLayoutData()).widthHint = 180;
		// Leaving this field sets touched, so a mismatch is reported from then on.
		confirmField.addFocusListener(new ConfirmFocusListener(this));
		confirmField.addModifyListener(new ConfirmModifyListener(this));
	}

	private void createPasswordRow(Composite parent) {
		// password
		WidgetFactory.createLabel(parent, Messages2.getString("NewAccountPage2.16"));
		passwordField = WidgetFactory.createText(parent, SWT.BORDER | SWT.PASSWORD);
		passwordField.setToolTipText(Messages2.getString("FirstProfilePagePane.ToolTipPassword"));
		passwordField.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		((GridData) passwordField.getLayoutData()).widthHint = 180;
		// Together with the modify listener below, each edit refreshes the message and recomputes
		// the OK button.
		addFormListener(passwordField);
		passwordField.addFocusListener(new PasswordFocusListener(this));
		passwordField.addModifyListener(new PasswordModifyListener(this));
	}

	private void createEmailRow(Composite parent) {
		// email address
		WidgetFactory.createLabel(parent, Messages2.getString("NewAccountPage2.18"));
		emailField = WidgetFactory.createText(parent, SWT.BORDER);
		emailField.setToolTipText(Messages2.getString("SecondProfilePagePane.Email"));
		emailField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		emailField.addFocusListener(new EmailFocusListener(this));
		emailField.addModifyListener(new EmailModifyListener(this));
	}

	private void createUsernameRow(Composite parent) {
		WidgetFactory.createLabel(parent, Messages2.getString("NewAccountPage2.15"));
		usernameField = WidgetFactory.createText(parent, SWT.BORDER);
		// Selecting and focusing here makes the dialog open with the cursor in the first field.
		usernameField.selectAll();
		usernameField.setFocus();
		usernameField.setToolTipText(Messages2.getString("FirstProfilePagePane.ToolTipUsername"));
		usernameField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		usernameField.addFocusListener(new UsernameFocusListener(this));
		usernameField.addModifyListener(new UsernameModifyListener(this));
	}
	
	@Override
	protected void beforeExecute() throws InterruptedException, ErrorEvent {
		// Read before the request, so getUserName and getPassword return these values whether or
		// not creation succeeds.
		username = usernameField.getText();
		password = passwordField.getText();

		ProgressShell progressShell = WidgetFactory.createProgressShell(getShell(), new ImageLoader("statusbar/lock.png"), Messages2.getString("CreateAccountWizardFacade.8"));

		try {
			((CreateAccountFacade) getContext()).createAccount(passwordField.getText(), confirmField.getText(), 
					usernameField.getText(), emailField.getText(), hintField.getText(), promoField.getText());
			completed = true;
		} catch (ErrorEvent e) {
			// re-enable promo code field
			if (e.getCause() instanceof ServiceException) {
				promoField.setEnabled(true);
			}
			// Rethrown so the caller sees the failure; completed stays false.
			throw e;
		} finally {
			// Closed in finally, so the progress shell goes away on success and on every failure.
			progressShell.close();
		}
	}
	
	/**
	 * @return true if a new account was successfully created
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @return password to use to login, should be ignored if {@link #isCompleted()} returns false
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return username to use to login, should be ignored if {@link #isCompleted()} returns false
	 */
	public String getUserName() {
		return username;
	}

	@Override
	protected Shell createShell(Shell parent, DialogFacade facade, int style) {
		// The cast requires the facade to be a CreateAccountFacade.
		return createWindow(parent, (CreateAccountFacade) facade, style);
	}

	@Override
	protected void createBody(Composite composite, DialogFacade facade) {
		// Routes the base class's body creation into buildForm with the narrowed facade type.
		buildForm(composite, (CreateAccountFacade) facade);
	}
}
