/*
 * Dialog that links a cloud box to the current root. The user enters a contract id split over four
 * four-character fields, plus a user name and password. Field listeners move the focus and call
 * updateConnectButton, which enables OK only when the id is complete and both credentials are
 * non-empty. beforeExecute looks up the contract, checks the returned name against the typed user
 * name, fetches the item with the hashed password, and links it with the key pair started by
 * keyHelper. Failures of the caught service, IO, lookup, item and cache kinds reach the caller as
 * ErrorEvent.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConnectCloudBoxDialog extends AbstractDialog {
    /**
     * Each part is expected to hold exactly four characters; buildContractId joins them with
     * dashes.
     */
    Text contractIdPart1;
    Text contractIdPart2;
    Text contractIdPart3;
    Text contractIdPart4;
    Text userName, password;
    /**
     * Created together with the dialog. beforeExecute blocks on its key pair.
     */
    private KeyPairGeneratorThread keyHelper = new KeyPairGeneratorThread();

    public ConnectCloudBoxDialog(Shell shell) {
	super(shell, new ConnectCloudBoxDialogInfo());
    }

    @Override
    protected void createBody(Composite parent, DialogFacade dialogInfo) {
	GridData layout;
	Composite idComposite;
	// Two columns: labels on the left, inputs on the right. The id row spans the right column
	// through a nested composite.
	parent.setLayout(new GridLayout(2, false));

	Label contractIdLabel = WidgetFactory.createLabel(parent, Messages2.getString("ConnectCloudBoxDialog.ContractId"));

	layout = new GridData(SWT.FILL, SWT.CENTER, false, false);
	contractIdLabel.setLayoutData(layout);

	GC gc;
	int widthHint;

	idComposite = new Composite(parent, SWT.NONE);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	idComposite.setLayoutData(layout);

	// Seven columns hold the four text fields with the three dash labels between them.
	GridLayout idLayout = new GridLayout(7, false);
	idLayout.marginHeight = 0;
	idLayout.marginWidth = 0;
	idLayout.horizontalSpacing = 1;
	idComposite.setLayout(idLayout);

	contractIdPart1 = WidgetFactory.createText(idComposite, SWT.BORDER | SWT.SINGLE);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	// Measures "XXXX" in the field's font so each part is about four characters wide. The GC is
	// disposed at once because it holds a native resource.
	gc = new GC(contractIdPart1);
	widthHint = gc.stringExtent("XXXX").x;
	gc.dispose();
	layout.widthHint = widthHint;
	contractIdPart1.setLayoutData(layout);
	// Focus starts in the first part, whose listener also handles a pasted full id.
	contractIdPart1.setFocus();

	WidgetFactory.createLabel(idComposite, "-");

	contractIdPart2 = WidgetFactory.createText(idComposite, SWT.BORDER | SWT.SINGLE);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	layout.widthHint = widthHint;
	contractIdPart2.setLayoutData(layout);

	WidgetFactory.createLabel(idComposite, "-");
	contractIdPart3 = WidgetFactory.createText(idComposite, SWT.BORDER | SWT.SINGLE);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	layout.widthHint = widthHint;
	contractIdPart3.setLayoutData(layout);

	WidgetFactory.createLabel(idComposite, "-");
	contractIdPart4 = WidgetFactory.createText(idComposite, SWT.BORDER | SWT.SINGLE);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	layout.widthHint = widthHint;
	contractIdPart4.setLayoutData(layout);

	Label userNameLabel = WidgetFactory.createLabel(parent, Messages2.getString("ConnectCloudBoxDialog.UserName"));
	layout = new GridData(SWT.FILL, SWT.CENTER, false, false);
	userNameLabel.setLayoutData(layout);

	userName = WidgetFactory.createText(parent, SWT.BORDER);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	userName.setLayoutData(layout);

	Label passwordLabel = WidgetFactory.createLabel(parent, Messages2.getString("ConnectCloudBoxDialog.Password"));
	layout = new GridData(SWT.FILL, SWT.CENTER, false, false);
	passwordLabel.setLayoutData(layout);

	password = WidgetFactory.createText(parent, SWT.BORDER | SWT.PASSWORD);
	layout = new GridData(SWT.FILL, SWT.FILL, true, false);
	password.setLayoutData(layout);

	// Each field gets its own listener; only the first part's listener splits a pasted full id
	// across the fields.
	contractIdPart1.addModifyListener(new ContractIdModifyListener(this));

	contractIdPart2.addModifyListener(new AdvanceFromField2Alt(this));

	contractIdPart3.addModifyListener(new AdvanceFromField3Alt(this));

	contractIdPart4.addModifyListener(new AdvanceFromField4Alt(this));

	userName.addKeyListener(new EnterKeyFocusAlt(this));

	password.addKeyListener(new EnterKeySubmitAlt(this));
    }

    @Override
    protected void postCreate() {
	// Sets the initial OK state, disabled while the fields are empty.
	updateConnectButton();
    }

    @Override
    protected void beforeExecute() throws InterruptedException, ErrorEvent {
	// The OK button is enabled only when buildContractId returns non-null, so a complete id is
	// expected here.
	String contractId = buildContractId();

	try {
	    SingleNameResult result = Services2.getConfig().lookup(new ContractLookupRequest(contractId));
	    NumberedName endServiceEndpoint = (NumberedName) result.awaitResult();

	    // The name returned by the contract lookup must equal the typed user name exactly,
	    // including case and whitespace.
	    if (!userName.getText().equals(result.getOriginalName())) {
		throw new ErrorEvent(Messages2.getString("ConnectCloudBoxDialog.Err.UserContractMismatch"));
	    }

	    Path servicePath = new Path(endServiceEndpoint);
	    // The password is sent as a hex hash from LoginPanel, not as the typed text.
	    String userPassword = LoginPanel.toHexHash(password.getText());
	    CredentialsRequest intermediates = new CredentialsRequest(endServiceEndpoint, userPassword);
	    AbstractItemNode root = ItemManager.getInstance().fetchWithPassword(servicePath, intermediates, false, false);
	    if (!(root instanceof CloudBox)) {
		throw new ErrorEvent(Messages2.getString("ConnectCloudBoxDialog.Err.NotCloudbox"));
	    }
	    CloudBox folder = (CloudBox) root;

	    // If the root store's writable nodes already contain the box's object id, the box is
	    // already linked and nothing is changed.
	    if (ItemManager.getRootStore().getWritableNodes().contains(folder.getObjectId())) {
		throw new ErrorEvent(Messages2.getString("ConnectCloudBoxDialog.Err.AlreadyLinked"), false);
	    }

	    ProgressShell progressShell = WidgetFactory.createProgressShell(getShell(), new ImageLoader("statusbar/lock.png"),
		    Messages2.getString("ConnectCloudBoxDialog.Progress.Connecting"));
	    try {
		// Blocks until the background key generation started at construction finishes; it can
		// throw InterruptedException to the caller.
		AsymmetricKeyPair keys = keyHelper.awaitKeyPair();
		// The link is made with the public key before the private key is stored. If linkTo fails,
		// no credential is added. If storing the private key (newCopyTask) fails, the link already exists.
		folder.linkTo(ItemManager.getCurrentRoot().getObjectId(), keys.getPublicKey()).execute();
		ItemManager.getRootStore().newCopyTask(folder.getObjectId(), keys.getPrivateKey()).awaitExecution();
	    } catch (CacheException e) {
		// Rethrown so that finally still closes the progress shell. The outer CacheException
		// handler then wraps it in an ErrorEvent.
		throw e;
	    } finally {
		progressShell.close();
	    }
	} catch (ServiceException e) {
	    throw new ErrorEvent(e);
	} catch (ChainedIOException e) {
	    throw new ErrorEvent(e);
	} catch (NoMatchException e) {
	    throw new ErrorEvent(e);
	} catch (ItemException e) {
	    throw new ErrorEvent(e);
	} catch (CacheException e) {
	    throw new ErrorEvent(e);
	}
    }

    /**
     * Example: parts "ABCD", "EFGH", "IJKL", "MNOP" give "ABCD-EFGH-IJKL-MNOP" (19 characters). If
     * any part is not exactly four characters long, the result is null.
     */
    private String buildContractId() {
	String contractId;
	if (contractIdPart1.getText().length() != 4 || contractIdPart2.getText().length() != 4 || contractIdPart3.getText().length() != 4
		|| contractIdPart4.getText().length() != 4) {
	    contractId = null;
	} else {
	    contractId = contractIdPart1.getText() + "-" + contractIdPart2.getText() + "-" + contractIdPart3.getText() + "-"
		    + contractIdPart4.getText();
	}
	return contractId;
    }

    final void updateConnectButton() {
	// Package-visible so the field listeners can call it after each edit.
	getButtonPanel().getOkButton().setEnabled(buildContractId() != null && password.getText().length() > 0 && userName.getText().length() > 0);
    }
}
