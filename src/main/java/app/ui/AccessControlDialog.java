package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/*****************************************************************************
 * Displays a password dialog
 */
public class AccessControlDialog extends AbstractDialog {

    /** GUI fields */
    private Text hashField, keyField;

    private Label messageLabel;

    /**
     * Creates a new dialog
     * 
     * @param parent
     *            the parent shell
     * @param access
     *            the dialog context
     */
    public AccessControlDialog(Shell parent, AccessControlPasswordFacade access) {
        super(parent, access);
    }

    /*
     * (non-Javadoc)
     * 
     * @see app.ui.AbstractDialog#postCreate()
     */
    @Override
    public void postCreate() {
        // Select the default text so typing replaces it. The default text was set before the
        // modify listener was attached, so the hash must be filled here once.
        keyField.selectAll();
        keyField.setFocus();
        updateHash();
    }

    /**
     * Keeps the dialog at least 400 by 140 pixels so both rows and the message stay visible.
     */
    protected Shell createShell(Shell application, AccessControlPasswordFacade access, int style) {
        Shell result = super.createShell(application, access, style);
        result.setMinimumSize(400, 140);
        return result;
    }

    protected void buildLayout(Composite content, AccessControlPasswordFacade access) {
        content.setLayout(new GridLayout(2, false));

        // -- key hash line --
        // label
        Label hashLabel = WidgetFactory.createLabel(content, SWT.NONE);
        hashLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        hashLabel.setText(WidgetFactory.escapeMnemonics(Messages2.getString("AccessControlDialog.password2"))); //$NON-NLS-1$
        // text
        hashField = WidgetFactory.createText(content, SWT.READ_ONLY | SWT.BORDER);
        hashField.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        // -- key line --
        // label
        Label keyLabel = WidgetFactory.createLabel(content, SWT.NONE);
        keyLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        keyLabel.setText(WidgetFactory.escapeMnemonics(Messages2.getString("AccessControlDialog.key"))); //$NON-NLS-1$
        // text
        keyField = WidgetFactory.createText(content, SWT.BORDER);
        keyField.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        keyField.setText(access.getDefaultText());
        // The listener is added after setText, so the default text does not trigger validation;
        // postCreate covers that first state.
        keyField.addModifyListener(new PasswordModifyListener2(this));

        // -- label --
        messageLabel = WidgetFactory.createLabel(content, SWT.WRAP);
        // Spans both columns so the message wraps below the two fields.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 2;
        gd.verticalIndent = 5;
        gd.widthHint = 390;
        gd.minimumWidth = 400;
        gd.minimumHeight = 0;
        messageLabel.setLayoutData(gd);
        // Starts with the context message; validateKey puts it back whenever the key becomes
        // acceptable again.
        messageLabel.setText(((AccessControlPasswordFacade) getContext()).getMessage());
    }

    /***************************************************************************
     * Updates {@link #hashField}
     */
    final void updateHash() {
        // The hash field is blank for an empty or rejected key, otherwise it shows the masked form
        // of the key.
        if (isKeyValid()) {
            hashField.setText(((AccessControlPasswordFacade) getContext()).maskPassword(keyField.getText()));
        } else {
            hashField.setText("");
        }
    }

    @Override
    protected void beforeExecute() throws ErrorEvent {
        ((AccessControlPasswordFacade) getContext()).setPassword(keyField.getText());
    }

    /**
     * Validates the key field. Updates the OK button and shows a message
     */
    final void validateKey() {
        // Constructing a Password serves only as a check: a ServiceException means the key is
        // rejected, the error text replaces the message and OK is disabled. Unlike isKeyValid,
        // there is no separate empty-text test here.
        try {
            new Password(keyField.getText(), true);
            messageLabel.setText(((AccessControlPasswordFacade) getContext()).getMessage());
            getButtonPanel().getOkButton().setEnabled(true);
        } catch (ServiceException e) {
            messageLabel.setText(new ErrorEvent(e).getMessage());
            getButtonPanel().getOkButton().setEnabled(false);
        }
    }

    /**
     * Returns true if the key text is valid
     * 
     * @return <code>boolean</code>
     */
    private boolean isKeyValid() {
        // Empty text counts as invalid without being checked, so the hash stays blank.
        if (StringUtil.isEmpty(keyField.getText())) {
            return false;
        } else {
            try {
                new Password(keyField.getText(), true);
                return true;
            } catch (ServiceException e) {
                return false;
            }
        }
    }

    @Override
    protected Shell createShell(Shell parent, DialogFacade context, int style) {
        // Bridges to the typed overload; a context of any other type throws ClassCastException.
        return createShell(parent, (AccessControlPasswordFacade) context, style);
    }

    @Override
    protected void createBody(Composite shell, DialogFacade context) {
        buildLayout(shell, (AccessControlPasswordFacade) context);
    }
}
