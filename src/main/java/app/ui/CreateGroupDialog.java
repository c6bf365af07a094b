/*
 * Builds and runs the dialog that creates a group: a name field, then three radio sections
 * (private, public and business), whose settings are enabled only for the selected type. Edits to
 * the name or group code reach the CreateGroupDialogFacade through listeners and come back through
 * refresh. refresh regenerates the secret-link text, validates, and updates the message and button
 * state. updateEnabledState passes the chosen type to the facade. CreateGroupButtonPanel.execute
 * calls beforeExecute, which reads the checkbox and radio states and schedules a SaveGroupTask.
 * openAndFinish is the way in.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CreateGroupDialog extends AbstractDialog implements FacadeMarker {

    /**
     * The three type radios share one parent composite, so SWT groups them and selecting one
     * clears the others. postCreate selects this one, so private is the starting type.
     */
    Button privateRadio;

    /**
     * Checked by default. While the type is PRIVATE, its state decides whether the secret-link
     * field, the pencil item and both join radios are enabled. beforeExecute sends it to the save
     * as the private-access flag.
     */
    Button enableSecretLinkCheck;

    Button anyoneCanJoinButton;

    /**
     * Selected by default, so a new private group starts with admin confirmation. It shares
     * privateSettingsPanel with anyoneCanJoinButton, so selecting either radio clears the other.
     */
    Button adminConfirmButton;

    /**
     * Enabled only for PRIVATE while the secret-link box is checked.
     */
    ToolItem changeLinkItem;

    /**
     * Read-only. Within this class, refresh is the only code that sets its text, from the facade's
     * formatName of the current group name.
     */
    Text secretLinkText;

    /**
     * Its text is pushed into the facade on every edit and on focus loss, and nameChecker compares
     * it with the facade's default name.
     */
    Text groupNameText;

    private Label privateLabel;

    Button publicRadio;

    private Button newMemberConfirmCheck;

    private Label confirmationText;

    Button businessGroupRadio;

    private Link businessGroupDescLink;

    private Link groupCodeLabel;

    /**
     * Enabled only for BUSINESS. Each refresh builds the PasswordMatcher from its text.
     */
    Text groupCodeText;

    private Composite publicSettingsPanel;

    private Composite privateSettingsPanel;

    /**
     * Loaded in buildContent and disposed in widgetDisposed. It must exist before buildLinkToolbar
     * reads its image.
     */
    private ImageHandle pencilIcon;

    /**
     * Passed to the facade's validate on every refresh. It reports active only once the name
     * differs from the facade's default name.
     */
    final Cancelable nameChecker = new NameChangedCheck(this);

    /**
     * Private, so openAndFinish is the only way to open this dialog.
     */
    private CreateGroupDialog(Shell shell, CreateGroupDialogFacade contentProvider) {
        super(shell, contentProvider);
    }

    /**
     * Typed overload reached from the DialogFacade override at the end of the class. It calls
     * super rather than createShell, so the call goes straight to the superclass and does not loop
     * back into that override.
     */
    protected Shell createShell(Shell shellteCulturesParent, CreateGroupDialogFacade contentProvider, int style) {
        Shell shell = super.createShell(shellteCulturesParent, contentProvider, style);
        // Resizing cannot shrink the dialog below 400 by 560 pixels.
        shell.setMinimumSize(400, 560);

        return shell;
    }

    @Override
    protected ButtonPanel createButtonPanel(Shell shell, FooterPane footerArea) {
        // This panel's onCancel and execute call back into the dialog's beforeAction and
        // beforeExecute.
        OptionalCheckPanel panel = new CreateGroupButtonPanel(this, shell, footerArea);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        return panel;
    }

    protected void buildContent(Composite parent, CreateGroupDialogFacade contentProvider) {
        // Two columns: a label and its field share a row, while each section's radio, description
        // and settings panel span both columns.
        parent.setLayout(new GridLayout(2, false));

        // Loaded before the private section is built, because buildLinkToolbar takes its image.
        pencilIcon = new ImageLoader("misc/pencil.png").load(); //$NON-NLS-1$

        ((GridData) parent.getLayoutData()).widthHint = 533;

        Label labelLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        labelLabel.setText(((CreateGroupDialogFacade) getContext()).getPasswordLabel());
        labelLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        labelLabel.setFont(FontCache.getInstance().getBoldFont());

        groupNameText = WidgetFactory.createText(parent, SWT.BORDER);
        groupNameText.setText(((CreateGroupDialogFacade) getContext()).getDefaultName());

        groupNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupNameText.setFocus();

        // Both listeners store the name in the facade and run refresh: the first on each edit, the
        // second when focus leaves the field.
        groupNameText.addModifyListener(new GroupNameModifyListener(this));
        groupNameText.addFocusListener(new GroupNameFocusListener(this));

        // This call order sets the row order in the grid: private, then public, then business.
        // Each builder also assigns fields that updateEnabledState reads later.
        buildPrivateSection(parent);
        buildPublicSection(parent);
        buildBusinessSection(parent);
    }

    @Override
    protected void postCreate() {
        // Selecting all of the default name lets the first keystroke replace it.
        groupNameText.selectAll();
        groupNameText.setFocus();
        // Every field touched here is created in buildContent. Selecting a radio in code fires no
        // SWT selection event, so updateEnabledState is called directly.
        privateRadio.setSelection(true);
        updateEnabledState(AccountType.PRIVATE);
        // Fills the secret-link text and the first validation message.
        refresh();
    }

    private void buildBusinessSection(Composite parent) {
        businessGroupRadio = WidgetFactory.createButton(parent, SWT.RADIO);
        businessGroupRadio.setText(Messages2.getString("CreateGroupDialog.businessGroup")); //$NON-NLS-1$
        businessGroupRadio.setFont(FontCache.getInstance().getBoldFont());

        // Spans both columns with a 5-pixel top gap, the same layout as the private and public
        // radios.
        GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1);
        layoutData.verticalIndent = 5;
        businessGroupRadio.setLayoutData(layoutData);
        businessGroupRadio.addSelectionListener(new BusinessAccessListener(this));
        businessGroupDescLink = WidgetFactory.createLink(parent, SWT.WRAP);
        // The description embeds an external link, and OpenBrowserListener handles selections on
        // it.
        businessGroupDescLink.setText(Messages2.markExternalLinks(Messages2.getString("CreateGroupDialog.businessGroupDesc", Messages2.createLink(LinkType.EXTERNAL, "buy")))); //$NON-NLS-1$
        GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        descriptionData.horizontalIndent = 15;
        businessGroupDescLink.setLayoutData(descriptionData);
        businessGroupDescLink.addSelectionListener(new OpenBrowserListener(this));

        // The group code label and field share one row of the two columns. The label is indented
        // 15, like the description above it.
        groupCodeLabel = WidgetFactory.createLink(parent, SWT.NONE);
        groupCodeLabel.setText(Messages2.getString("CreateGroupDialog.groupCode")); //$NON-NLS-1$
        GridData codeLabelData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        codeLabelData.horizontalIndent = 15;
        groupCodeLabel.setLayoutData(codeLabelData);
        groupCodeText = WidgetFactory.createText(parent, SWT.BORDER);

        groupCodeText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        groupCodeText.addModifyListener(new TextChangedListener(this));
        // The code field gets a modify, a verify and a focus-lost listener. updateEnabledState
        // keeps it disabled outside BUSINESS.
        groupCodeText.addVerifyListener(new UppercaseVerifyListener(this));
        groupCodeText.addFocusListener(new FocusLostListener(this));
    }

    private void buildPrivateSection(Composite parent) {
        privateRadio = WidgetFactory.createButton(parent, SWT.RADIO);
        privateRadio.setText(((CreateGroupDialogFacade) getContext()).getCodeLabel());
        privateRadio.setFont(FontCache.getInstance().getBoldFont());

        GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1);
        layoutData.verticalIndent = 5;
        privateRadio.setLayoutData(layoutData);
        privateRadio.addSelectionListener(new PrivateAccessListener(this));

        // Wrapping label indented 15 under the radio, across both columns.
        privateLabel = WidgetFactory.createLabel(parent, SWT.WRAP);

        privateLabel.setText(Messages2.getString("CreateGroupDialog.PrivateLabel")); //$NON-NLS-1$

        GridData privateLabelData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1);
        privateLabelData.horizontalIndent = 15;

        privateLabel.setLayoutData(privateLabelData);
        buildPrivateSettings(parent);
    }

    private void buildPrivateSettings(Composite parent) {
        privateSettingsPanel = new Composite(parent, SWT.NONE);
        privateSettingsPanel.setLayout(new GridLayout(2, false));
        GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        layoutData.horizontalIndent = 10;
        privateSettingsPanel.setLayoutData(layoutData);

        // The nested grid has two columns, and each builder adds cells left to right, so this
        // order is needed. The check spans one row, the link field and the pencil toolbar share
        // the next row, then each radio spans a row.
        buildSecretLinkCheck();
        buildSecretLinkField();
        buildLinkToolbar((CreateGroupDialogFacade) getContext());
        buildAdminOptions();
    }

    private void buildAdminOptions() {
        adminConfirmButton = WidgetFactory.createButton(privateSettingsPanel, SWT.RADIO);
        adminConfirmButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        adminConfirmButton.setText(Messages2.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin")); //$NON-NLS-1$
        // Admin confirmation starts selected.
        adminConfirmButton.setSelection(true);
        anyoneCanJoinButton = WidgetFactory.createButton(privateSettingsPanel, SWT.RADIO);
        anyoneCanJoinButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        anyoneCanJoinButton.setText(Messages2.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink")); //$NON-NLS-1$
    }

    private void buildLinkToolbar(CreateGroupDialogFacade contentProvider) {
        ToolBar bar = new ToolBar(privateSettingsPanel, SWT.NONE);
        bar.setFont(FontCache.getInstance().getSystemFont());
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        changeLinkItem = new ToolItem(bar, SWT.PUSH);
        changeLinkItem.setImage(pencilIcon.getImage());
        changeLinkItem.setToolTipText(Messages2.getString("CreateGroupDialog.tooltip.changeWeblink0")); //$NON-NLS-1$
        // The listener gets the facade along with the dialog.
        changeLinkItem.addSelectionListener(new SetPasswordListener(this, contentProvider));
    }

    private void buildSecretLinkField() {
        secretLinkText = WidgetFactory.createText(privateSettingsPanel, SWT.BORDER | SWT.READ_ONLY);
        secretLinkText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        secretLinkText.setToolTipText(Messages2.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip")); //$NON-NLS-1$
    }

    final void refresh() {
        // Runs on every name edit, on focus loss and from postCreate. It regenerates the link text
        // from the current name, then validates with nameChecker and a matcher built from the
        // group code.
        secretLinkText.setText(((CreateGroupDialogFacade) getContext()).formatName(groupNameText.getText(), true));
        PasswordMatcher matcher = new PasswordMatcher(this, groupCodeText.getText());
        FailureInfo failure = ((CreateGroupDialogFacade) getContext()).validate(nameChecker, matcher);
        // With no failure, the message is refreshed now. With a recoverable failure, the message
        // is not refreshed here, and a PasswordCheckTask with the same matcher is scheduled 1500
        // ms later. With an unrecoverable failure, the message is refreshed at once.
        if (failure == null || failure.isRecoverable()) {
            if (failure == null) {
                refreshMessage();
            } else {
                OverdueWatcher.INSTANCE.scheduleDelayed(1500L, new PasswordCheckTask(this, matcher));
            }
        } else {
            refreshMessage();
        }

        // Runs on all three paths, after validation.
        getButtonPanel().refreshState();
    }

    private void buildSecretLinkCheck() {
        enableSecretLinkCheck = WidgetFactory.createButton(privateSettingsPanel, SWT.CHECK);
        enableSecretLinkCheck.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        enableSecretLinkCheck.setText(Messages2.getString("ManageGroupDialog.EnableSecretlink")); //$NON-NLS-1$
        enableSecretLinkCheck.setToolTipText(Messages2.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip")); //$NON-NLS-1$
        // Checked by default, so updateEnabledState(PRIVATE) in postCreate enables the private
        // link controls.
        enableSecretLinkCheck.setSelection(true);
        enableSecretLinkCheck.addSelectionListener(new ToggleEnabledListener(this));
    }

    private void buildPublicSection(Composite parent) {
        publicRadio = WidgetFactory.createButton(parent, SWT.RADIO);
        publicRadio.setFont(FontCache.getInstance().getBoldFont());
        publicRadio.setText(((CreateGroupDialogFacade) getContext()).getPrivacyLabel());

        GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1);
        layoutData.verticalIndent = 5;

        publicRadio.setLayoutData(layoutData);
        publicRadio.addSelectionListener(new PublicAccessListener(this));

        buildConfirmSection(parent);
    }

    private void buildConfirmSection(Composite parent) {
        // Two-column panel indented 15 with 2-pixel margins. It holds the facade's invite text and
        // the new-member confirmation check.
        publicSettingsPanel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = layout.marginHeight = 2;
        publicSettingsPanel.setLayout(layout);

        GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        layoutData.horizontalIndent = 15;
        publicSettingsPanel.setLayoutData(layoutData);

        confirmationText = WidgetFactory.createLabel(publicSettingsPanel, SWT.WRAP);
        confirmationText.setText(((CreateGroupDialogFacade) getContext()).getInviteLabel());
        confirmationText.setLayoutData(new GridData(SWT.BEGINNING, 256, true, true, 2, 1));
        newMemberConfirmCheck = WidgetFactory.createButton(publicSettingsPanel, SWT.CHECK);
        newMemberConfirmCheck.setText(Messages2.getString("CreateGroupDialog.newMemberConfirmation")); //$NON-NLS-1$

        newMemberConfirmCheck.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        // Unchecked by default and disabled unless the type is PUBLIC.
        newMemberConfirmCheck.setSelection(false);
    }

    void updateEnabledState(AccountType newType) {
        // Each control is enabled only for its own type. For example, PRIVATE with the link box
        // checked enables the link field, the pencil item and both join radios. With the box
        // unchecked, only the box stays enabled in that section, and PUBLIC enables only the
        // confirmation check.
        newMemberConfirmCheck.setEnabled(newType == AccountType.PUBLIC);
        newMemberConfirmCheck.setEnabled(newType == AccountType.PUBLIC);
        enableSecretLinkCheck.setEnabled(newType == AccountType.PRIVATE);
        secretLinkText.setEnabled(newType == AccountType.PRIVATE && enableSecretLinkCheck.getSelection());
        changeLinkItem.setEnabled(newType == AccountType.PRIVATE && enableSecretLinkCheck.getSelection());
        anyoneCanJoinButton.setEnabled(newType == AccountType.PRIVATE && enableSecretLinkCheck.getSelection());
        adminConfirmButton.setEnabled(newType == AccountType.PRIVATE && enableSecretLinkCheck.getSelection());

        groupCodeLabel.setEnabled(newType == AccountType.BUSINESS);
        groupCodeLabel.redraw();
        groupCodeText.setEnabled(newType == AccountType.BUSINESS);
        // Outside BUSINESS, the disabled code field takes its parent's background. Passing null
        // restores SWT's default background for BUSINESS.
        groupCodeText.setBackground(newType == AccountType.BUSINESS ? null : groupCodeText.getParent().getBackground());

        ((CreateGroupDialogFacade) getContext()).setGroupType(newType);
    }

    @Override
    protected void beforeExecute() {
        // OK is disabled first, so it cannot be pressed again while the scheduled save is pending.
        getButtonPanel().getOkButton().setEnabled(false);

        ProgressShell shell = new ProgressShell(getShell(), new ImageLoader("statusbar/lock.png"), ((CreateGroupDialogFacade) getContext()).getErrorLabel()); //$NON-NLS-1$

        // All three flags are read whatever type is selected. The private-access flag comes from
        // the secret-link check, not from privateRadio.
        boolean privateAccess = enableSecretLinkCheck.getSelection();
        boolean anyoneCanJoin = anyoneCanJoinButton.getSelection();
        boolean joinConfirm = newMemberConfirmCheck.getSelection();

        // Hands the snapshot of flags and the progress shell to a SaveGroupTask, scheduled through
        // OverdueWatcher.
        OverdueWatcher.INSTANCE.scheduleDefault(new SaveGroupTask(this, privateAccess, anyoneCanJoin, joinConfirm,
                shell));
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Superclass cleanup runs first. The icon is then disposed and cleared, so a repeated call
        // skips it.
        super.widgetDisposed(e);

        if (pencilIcon != null) {
            pencilIcon.dispose();
            pencilIcon = null;
        }
    }

    public static void openAndFinish(CreateGroupDialogFacade contentProvider, Shell parentWindow) {
        // The dialog is created, opened and finished in one call, so callers never hold a
        // reference to it.
        CreateGroupDialog dialog = new CreateGroupDialog(parentWindow, contentProvider);
        dialog.open();
        dialog.onFinish();
    }

    @Override
    protected Shell createShell(Shell shell, DialogFacade context, int style) {
        // Narrows the context and forwards to the typed overload. A context that is not a
        // CreateGroupDialogFacade fails the cast.
        return createShell(shell, (CreateGroupDialogFacade) context, style);
    }

    @Override
    protected void createBody(Composite main, DialogFacade context) {
        // Narrows the context the same way and forwards to buildContent.
        buildContent(main, (CreateGroupDialogFacade) context);
    }
}
