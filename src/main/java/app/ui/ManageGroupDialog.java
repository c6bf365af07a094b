/*
 * Group-management dialog built as tabs over one ManageGroupFacade: a storage tab only when the
 * facade has members, then roles and access tabs. beforeExecute saves the two tabs and then the
 * facade, and only when canManage holds. onChanged posts a ManageGroupRefreshTask, whose refresh
 * puts any storage-tab failure into the message.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ManageGroupDialog extends AbstractDialog {

    private TabFolder tabFolder;

    /**
     * Null when hasMembers was false at build time. refresh checks hasMembers again before using
     * it.
     */
    private StoragePanel storageTab;

    private MembersPanel rolesTab;

    private GroupAccessPane accessTab;

    public ManageGroupDialog(Shell shell, ManageGroupFacade contentProvider) {
        super(shell, contentProvider);
    }

    protected Shell createShell(Shell shellteCulturesParent, ManageGroupFacade contentProvider, int style) {
        Shell shell = super.createShell(shellteCulturesParent, contentProvider, style);
        shell.setMinimumSize(400, 420);
        return shell;
    }

    protected void buildContent(Composite parent, ManageGroupFacade contentProvider) {
        parent.setLayout(new GridLayout(1, false));

        ((GridData) parent.getLayoutData()).widthHint = 533;

        tabFolder = new TabFolder(parent, SWT.TOP);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Added first, so when present the storage tab is the first tab.
        if (((ManageGroupFacade) getContext()).hasMembers()) {
            TabItem storageItem = new TabItem(tabFolder, SWT.NONE);
            storageItem.setText(WidgetFactory.escapeMnemonics(Messages2.getString("BuyingPreferences.colStorage"))); //$NON-NLS-1$
            storageTab = new StoragePanel(tabFolder, (ManageGroupFacade) getContext());
            storageItem.setControl(storageTab);
        }

        TabItem rolesItem = new TabItem(tabFolder, SWT.NONE);
        rolesItem.setText(WidgetFactory.escapeMnemonics(Messages2.getString("ManageGroup.roles.title"))); //$NON-NLS-1$
        rolesTab = new MembersPanel(tabFolder, (ManageGroupFacade) getContext());
        rolesItem.setControl(rolesTab);

        TabItem accessItem = new TabItem(tabFolder, SWT.NONE);
        accessItem.setText(WidgetFactory.escapeMnemonics(Messages2.getString("ManageGroup.access.title"))); //$NON-NLS-1$
        accessTab = new GroupAccessPane(tabFolder, (ManageGroupFacade) getContext());
        accessItem.setControl(accessTab);
    }

    @Override
    protected void beforeExecute() throws ErrorEvent {
        if (((ManageGroupFacade) getContext()).canManage()) {
            // Both tabs save before the facade's own save. With canManage false, nothing is saved.
            rolesTab.save();
            accessTab.save();
            ((ManageGroupFacade) getContext()).save();
        }
    }

    final void refresh() {
        if (((ManageGroupFacade) getContext()).hasMembers()) {
            // A failure from the storage tab is set as the message by its source and text.
            // refreshMessage runs in both cases.
            FailureInfo failure = storageTab.refresh();
            if (failure != null) {
                setMessage(failure.getSource(), failure.getMessage());
            }

            refreshMessage();
        }
    }

    @Override
    public void onChanged() {
        super.onChanged();

        // The refresh is posted through runAsyncIfAlive with the dialog's control.
        // ManageGroupRefreshTask also skips it if the dialog has been disposed by then.
        ServiceLocator.runAsyncIfAlive(getControl(), new ManageGroupRefreshTask(this));
    }

    @Override
    protected Shell createShell(Shell shell, DialogFacade context, int style) {
        // Narrowing casts forward to the typed overloads, and createBody does the same below.
        return createShell(shell, (ManageGroupFacade) context, style);
    }

    @Override
    protected void createBody(Composite main, DialogFacade context) {
        buildContent(main, (ManageGroupFacade) context);
    }
}
