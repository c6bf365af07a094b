/*
 * A login dialog whose fields depend on the page. Name and password texts appear when the page
 * uses an account key, and a folder key text appears when it has a password. When both appear, an
 * "or" separator row sits between them, and a remember checkbox is added only when the folder key
 * appears alone. Every text reports edits through modifyText, which passes the current three
 * values to the page. beforeExecute passes the same values plus the checkbox state to
 * setCredentials. onChanged cancels the dialog.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginPasswordDialog2 extends AbstractDialog implements ModifyListener {

    private Text nameText;
    private Text passwordText;
    private Text folderKeyText;
    private Button rememberButton;


    public LoginPasswordDialog2(Shell parent, LoginPasswordDialog page) {
        super(parent, page);
    }

    protected Shell createShell(Shell parent, LoginPasswordDialog page, int style) {
        Shell shell = super.createShell(parent, page, style);
        shell.setMinimumSize(400, 280);
        return shell;
    }

    protected void createDialogArea(Composite parent, LoginPasswordDialog page) {
        // Two columns, so a layout span of 2 below covers a full row.
        parent.setLayout(new GridLayout(2, false));

        // Name and password depend on usesAccountKey, and the folder key on hasPassword.
        boolean includeNameAndPassword = page.usesAccountKey();
        boolean includeFolderKey = page.hasPassword();


        if (includeNameAndPassword) {
            nameText = WidgetFactory.createLabeledText(parent, Messages2.getString("LoginPasswordDialog.name"), page.getUserName(), 1, SWT.NONE); //$NON-NLS$

            nameText.addModifyListener(this);
            passwordText = WidgetFactory.createLabeledText(parent, Messages2.getString("LoginPasswordDialog.password"), "", 1, SWT.PASSWORD); //$NON-NLS$

            passwordText.addModifyListener(this);
        }
        // The non-short-circuit & gives the same result as && here because both operands are plain
        // booleans.
        if (includeNameAndPassword & includeFolderKey) {
            Composite cp = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(3, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            layout.horizontalSpacing = 4;
            layout.verticalSpacing = 4;

            cp.setLayout(layout);
            WidgetFactory.createLabel(cp, Messages2.getString("LoginPasswordDialog.or")); //$NON-NLS$

            // Centers the composite child vertically and keeps it to one cell of the three-column
            // grid.
            GridData gd = (GridData) WidgetFactory.getChild(cp).getLayoutData();
            gd.verticalAlignment = SWT.CENTER;
            gd.horizontalSpan = 1;

            // Spans both parent columns so the separator takes a full row between the password and
            // folder key fields.
            cp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        }

        if (includeFolderKey) {
            folderKeyText = WidgetFactory.createLabeledText(parent, Messages2.getString("LoginPasswordDialog.folderkey"), "", 1, SWT.NONE); //$NON-NLS$

            folderKeyText.addModifyListener(this);

            // The remember checkbox appears only when the folder key is the sole input. The spacer
            // takes one grid cell before it.
            if (!includeNameAndPassword) {
                // create remember button

                WidgetFactory.createSpacer(parent);

                rememberButton = WidgetFactory.createCheckbox(parent, true, Messages2.getString("LoginPasswordDialog.remember2"), 1); //$NON-NLS$

            }
        }
    }

    private String getName() {
        // A field that was not created reads as an empty string, so the page always gets non-null
        // values.
        return nameText == null ? "" : nameText.getText(); //$NON-NLS$
    }

    private String getPassword() {
        return passwordText == null ? "" : passwordText.getText(); //$NON-NLS$
    }

    private String getFolderKey() {
        return folderKeyText == null ? "" : folderKeyText.getText(); //$NON-NLS$
    }

    @Override
    protected void beforeExecute() throws ErrorEvent, InterruptedException {
        LoginPasswordDialog context = (LoginPasswordDialog) getContext();
        // The remember flag is false whenever the checkbox was not created.
        context.setCredentials(getName(), getPassword(), getFolderKey(), rememberButton != null && rememberButton.getSelection());
    }


    /**
     * Runs on every edit in any of the created texts, so the page sees the input as it is typed.
     */
    public void modifyText(ModifyEvent e) {
        LoginPasswordDialog context = (LoginPasswordDialog) getContext();
        context.onInputChanged(getName(), getPassword(), getFolderKey());
    }


    @Override
    public void onChanged() {
        // A change notification closes the dialog as a cancel instead of refreshing it.
        onCancel();
    }

    @Override
    protected Shell createShell(Shell parent, DialogFacade context, int style) {
        return createShell(parent, (LoginPasswordDialog) context, style);
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        createDialogArea(parent, (LoginPasswordDialog) context);
    }

}
