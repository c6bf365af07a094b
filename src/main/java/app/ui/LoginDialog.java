/*
 * Builds and drives a login form: user name and password, optional install options behind an
 * "advanced" check-box when the facade needs an install, a submit check-box, and links to create
 * an account or recover a password. beforeExecute collects the fields and options and calls the
 * facade's login, moving focus to a field if that fails. onChanged copies the facade's enabled
 * state, name and account state into the widgets, and the constructor calls it once.
 * refreshButtons queues a task that calls login, which can show a welcome dialog and an account
 * creation page before logging in with the new credentials. Helper listener classes reach the
 * package-visible widget fields directly.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginDialog extends AbstractDialog implements SyncOverviewView {

	/**
	 * Shared with LoginDialogRunnable, which logs through it.
	 */
	static final Logger log = LoggerFactory.getLogger(LoginDialog.class);
	/**
	 * The package-visible widget fields are read and changed by LoginDialogFocusListener,
	 * LoginOptionsToggleListener and ChangeLinkListener.
	 */
	Text userNameText;
	private Text passwordText;
	Button advancedCheck;
	private Button firstOptionCheck;
	private Button secondOptionCheck;
	Button submitButton;
	Composite optionsComposite;
	private Link forgotPasswordLink;
	private Link createAccountLink;
	Label optionsSeparator;
	Label pathLabel;
	private Label userNameLabel;
	private Label passwordLabel;
	/**
	 * Set only on the automatic path of login; null until then, and exposed through
	 * getProgressDialog.
	 */
	private WelcomeDialog progressDialog;
	/**
	 * Holds a record of where the dialog was disposed; performLogin attaches it to its log entries
	 * when it finds the dialog already gone.
	 */
	private Exception disposeTrace;


	public LoginDialog(Shell shell, LoginFacade facade) {
		super(shell, facade);
		// Aligns widget states and values with the facade at once, so every widget onChanged
		// touches, the links and labels included, must already exist here.
		onChanged();
	}

	@Override
	protected void beforeExecute() throws InterruptedException, ErrorEvent, TaskAbortException {
		try {
			// The option fields are null when no install is needed, so each read is null-guarded.
			// start and desktop count only while advanced is ticked: with advanced off and the
			// first option ticked, start is false.
			boolean advanced = advancedCheck != null && advancedCheck.getSelection();
			boolean start = advanced && (firstOptionCheck != null && firstOptionCheck.getSelection());
			boolean desktop = advanced && (secondOptionCheck != null && secondOptionCheck.getSelection());
			// The path is sent whenever its label exists, even with advanced off; it is null only
			// when no storage path was offered.
			String path = pathLabel == null ? null : pathLabel.getText();

			LoginFacade context = (LoginFacade) getContext();
			// The last argument is the submit check-box's selection, read regardless of whether
			// the box is enabled.
			context.login(readName(), getPassword(), path, advanced, start, desktop, submitButton.getSelection());
		} catch (LoginFailure e) {
			/// select the user name field
			if (e.isRetryable()) {
				userNameText.selectAll();
				userNameText.setFocus();
			} else if (e.isFatal()) {
				/// select the password field
				passwordText.selectAll();
				passwordText.setFocus();
			}
			// Rethrown after focus moves so the caller still sees the failure; a failure that is
			// neither retryable nor fatal changes no focus.
			throw e;
		}
	}

	///data: user name and password
	protected void createContent(Composite composite, LoginFacade facade) {
		// Three equal columns: each label takes one, and each input spans the other two.
		GridLayout grid = new GridLayout(3, true);
		grid.marginWidth = 10;
		composite.setLayout(grid);

		userNameLabel = WidgetFactory.createLabel(composite, facade.getLoginText());
		userNameText = WidgetFactory.createText(composite, "", 2, SWT.NONE);
		// The select-all-on-focus listener is added only on platform version 0.
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
			userNameText.addFocusListener(new LoginDialogFocusListener(this));
		}

		passwordLabel = WidgetFactory.createLabel(composite, facade.getSubtitle());
		///data: user password
		int flags = SWT.PASSWORD;
		passwordText = WidgetFactory.createText(composite, "", 2, flags);

		// Grid order matters: the options rows land between the password row and the separator.
		createOptions(composite, facade);

		/// separator between account creation stuff and other stuff
		WidgetFactory.createSeparator(composite, true);

		createLinks(composite, facade);

	}

	@Override
	protected int getStyle() {
		// Always application-modal; platform version 1 drops the close button.
		int style = SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.CLOSE;
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
			style = SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE;
		}	
		return style;
	}

	private void createOptions(Composite parent, LoginFacade context) {
		GridData data;

		// The advanced check-box and the options exist only when an install is needed. Otherwise
		// these fields stay null, and beforeExecute and onChanged allow for that.
		boolean installNeeded = context.isInstallNeeded();
		if (installNeeded) {
			/// label just for spacing
			WidgetFactory.createLabel(parent, SWT.NONE);
			// Starts unticked and spans two columns, after an empty spacer label in the first.
			advancedCheck = WidgetFactory.createCheckbox(parent, false, context.getSetupLabel(), 2);
			data = ((GridData) advancedCheck.getLayoutData());
			data.grabExcessHorizontalSpace = true;

			/// listener that governs the advanced check-box
			advancedCheck.addSelectionListener(new LoginOptionsToggleListener(this, parent));

			String startupLabel = context.getStartupLabel();
			String desktopLabel = context.getDesktopOption();
			String storagePath = context.getBaseFolder();

			// The options composite and its separator exist only if at least one option is
			// offered; otherwise optionsComposite stays null, which LoginOptionsToggleListener and
			// the indent below check.
			if (startupLabel != null || desktopLabel != null || storagePath != null) {
				optionsSeparator = WidgetFactory.createLabel(parent, SWT.NONE);
				optionsSeparator.setLayoutData(new GridData());

				optionsComposite = new Composite(parent, SWT.NONE);
				GridLayout grid;
				grid = new GridLayout(2, false);
				grid.marginWidth = 0;
				grid.marginHeight = 0;
				/// horizontal and vertical for link and text separation
				grid.horizontalSpacing = 4;
				grid.verticalSpacing = 4;
				optionsComposite.setLayout(grid);
				// Spans two of the parent's three columns, beside the separator label in the
				// first.
				optionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
				// options stay hidden until the advanced check-box is selected
				((GridData) optionsComposite.getLayoutData()).heightHint = 0;
				((GridData) optionsSeparator.getLayoutData()).heightHint = 0;

				// Option check-boxes are indented 16 pixels, and the path label below is indented
				// 20.
				int options_indent = 16;

				if (startupLabel != null) {
					firstOptionCheck = WidgetFactory.createCheckbox(optionsComposite, true, startupLabel, 2);
					data = ((GridData) firstOptionCheck.getLayoutData());
					data.horizontalIndent = options_indent;
					data.grabExcessHorizontalSpace = true;
				}
				if (desktopLabel != null) {
					secondOptionCheck = WidgetFactory.createCheckbox(optionsComposite, true, context.getDesktopOption(), 2);
					data = ((GridData) secondOptionCheck.getLayoutData());
					data.horizontalIndent = options_indent;
					data.grabExcessHorizontalSpace = true;
				}
				// This label shows the path text that ChangeLinkListener replaces and
				// beforeExecute reads.
				if (storagePath != null) {
					pathLabel = WidgetFactory.createLabel(optionsComposite, storagePath);
					data = ((GridData) pathLabel.getLayoutData());
					data.horizontalIndent = 20;
					data.horizontalAlignment = SWT.FILL;
					data.grabExcessHorizontalSpace = true;

					/// link to change the path
					WidgetFactory.createLink(optionsComposite, Messages2.getString("InstallerFacade.change.link"))
						.addSelectionListener(new ChangeLinkListener(this));
				}
			}
		}

		// An empty label fills the first column so the submit check-box sits in columns two and
		// three under the inputs.
		WidgetFactory.createLabel(parent, SWT.NONE);

		submitButton = WidgetFactory.createCheckbox(parent, context.isAccountReady(), context.getHelpText(), 2);
		data = ((GridData) submitButton.getLayoutData());
		data.grabExcessHorizontalSpace = true;
		// When an install is needed, the box starts disabled; LoginOptionsToggleListener enables
		// it only while advanced is ticked.
		submitButton.setEnabled(!installNeeded && context.isEnabled());

		//end user options
		if (optionsComposite != null) {
			// Shifts the submit row up by twice the parent's margin height while the options rows
			// are collapsed. With SWT's default marginHeight of 5 this gives -10.
			// LoginOptionsToggleListener sets it to 0 when the options are shown.
			data.verticalIndent = -((GridLayout) parent.getLayout()).marginHeight * 2;
		}
	}

	private void createLinks(Composite parent, LoginFacade loginContext) {
		// A row of three cells spans the full width: the create-account link at the start, a
		// spacer that takes the spare width, and the recovery link at the end.
		Composite linkParent = new Composite(parent, SWT.NONE);
		GridLayout grid;
		grid = new GridLayout(3, false);
		grid.marginWidth = 0;
		grid.marginHeight = 0;
		/// horizontal and vertical for link and text separation
		grid.horizontalSpacing = 4;
		grid.verticalSpacing = 4;
		linkParent.setLayout(grid);
		linkParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

		//create account link stuff
		createAccountLink = createLink(linkParent, SWT.BEGINNING, loginContext.getCreateLink());
		createAccountLink.addSelectionListener(new LoginLinkListener(this, loginContext));
		
		//spacer
		WidgetFactory.createLabel(linkParent, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		//create password recovery stuff
		forgotPasswordLink = createLink(linkParent, SWT.END, loginContext.getHintLink());
		forgotPasswordLink.addSelectionListener(new ForgotPasswordListener2(this, loginContext, parent));
	}

	public void refreshButtons() {
		// Queues a LoginDialogRunnable for this dialog's control; its run calls login(context,
		// false), the path that shows the welcome dialog first.
		ServiceLocator.runAsyncIfAlive(getControl(), new LoginDialogRunnable(this));
	}

	void login(LoginFacade context, boolean manual) throws InterruptedException {
		// Does nothing while any child shell of this dialog is open, so a repeated trigger opens
		// no second dialog on top.
		if (hasOpenShells()) {
			return;
		}

		// manual is true from the create-account link and false from the queued runnable; only the
		// false path asks WelcomeDialog first and goes on only if it was accepted.
		if (manual) {
			performLogin(context);
		} else {
			progressDialog = new WelcomeDialog(getShell());
			progressDialog.open();
			progressDialog.onFinish();
			if (progressDialog.isAccepted()) {
				performLogin(context);
			}
		}
	}

	private void performLogin(LoginFacade loginContext) throws InterruptedException {
		// Checked again after CreateAccountPage finishes, since the dialog can be disposed while
		// that page is open; disposeTrace then shows where.
		if (!isDisposed()) {
			CreateAccountFacade context = new CreateAccountFacade();
			CreateAccountPage dialog = new CreateAccountPage(getShell(), context);
			dialog.open();
			dialog.onFinish();
			if (dialog.isCompleted()) {
				// On completion an install is requested, and the new credentials are copied into
				// the fields. Login then runs with no path, with advanced, start and desktop all
				// true, and with submit false.
				loginContext.requestInstall();
				if (!isDisposed()) {
					userNameText.setText(dialog.getUserName());
					passwordText.setText(dialog.getPassword());
					try {
						try {
							loginContext.setProfile(new UrlBuilder("storage.example/myfiles"));
						} catch (SearchException e) {
							// ignored
						}
						loginContext.login(dialog.getUserName(), dialog.getPassword(), null, true, true, true, false);
						// refreshView runs only after login returns normally; a SearchException
						// from setProfile does not stop the login that follows.
						refreshView();
					} catch (TaskAbortException e) {
						// ignored
					} catch (ErrorEvent e) {
						// A ErrorEvent is shown to the user. A TaskAbortException is
						// dropped silently.
						new app.ui.ErrorMessageDialog(getShell(), e).open();
					}
				} else {
					log.error("@DANA LoginDialog inner is disposed", disposeTrace);
				}
			}
		} else {
			log.error("@DANA LoginDialog is disposed", disposeTrace);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent ev) {
		// The exception is never thrown; its stack trace only records the call path that disposed
		// the dialog. super still runs so base-class handling happens.
		disposeTrace = new Exception(ev.toString());
		super.widgetDisposed(ev);
	}

	/// true if child shells of this dialog are open
	private boolean hasOpenShells() {
		Shell[] shells = getShell().getShells();
		// getShells lists the shells owned by this one, such as the welcome dialog or account page
		// while they are open.
		if (shells != null && shells.length > 0) {
			return true;
		}
		return false;
	}

	private Link createLink(final Composite linkParent, int alignment, String linkText) {
		Link link = WidgetFactory.createLink(linkParent, SWT.NONE);
		link.setText(linkText);
		link.setLayoutData(new GridData(alignment, SWT.CENTER, false, false, 1, 1));
		return link;
	}

	/**
	 * Package-visible for ForgotPasswordListener2, which reads the name when its link is clicked.
	 */
	final String readName() {
		return userNameText.getText();
	}

	private String getPassword() {
		return passwordText.getText();
	}

	@Override
	public void onChanged() {
		// Skipped once the content is disposed, since SWT throws on access to disposed widgets.
		if (!getContentComposite().isDisposed()) {

			LoginFacade context = (LoginFacade) getContext();
			userNameText.setEnabled(context.isEnabled());
			passwordText.setEnabled(context.isEnabled());
			// Submit is enabled only if the facade is enabled and, where the advanced check-box
			// exists, it is ticked; with no install it depends on isEnabled alone.
			submitButton.setEnabled(context.isEnabled() && (advancedCheck == null || advancedCheck.getSelection()));
			if (advancedCheck != null) {
				advancedCheck.setEnabled(context.isEnabled());
			}

			boolean accountReady = context.isAccountReady();
			submitButton.setSelection(accountReady);
			// placeholder so the password field is not empty
			if (accountReady) {
				// beforeExecute sends this text as the password unless the user types a new one.
				passwordText.setText("yaddayadda");
			}
			// With no stored name the cursor goes to the user name field. With a name, the field
			// is filled in and the cursor goes to the password field.
			if (context.getName() == null || context.getName().length() == 0) {
				userNameText.setFocus();
			} else {
				userNameText.setText(context.getName());
				passwordText.setFocus();
			}

			createAccountLink.setEnabled(context.isEnabled());
			userNameLabel.setEnabled(context.isEnabled());
			passwordLabel.setEnabled(context.isEnabled());
			forgotPasswordLink.setEnabled(context.isEnabled());

			// Relayout and pack resize the shell to fit the new states and texts.
			getContentComposite().layout();
			getShell().pack();
		}
	}

	public void addDisposeListener(DisposeListener listener) {
		// Registers on the dialog's control, so the listener fires when that control is disposed.
		getControl().addDisposeListener(listener);
	}

	public WelcomeDialog getProgressDialog() {
		return progressDialog;
	}

	@Override
	protected void createBody(Composite client, DialogFacade facade) {
		createContent(client, (LoginFacade) facade);
	}
}
