/*
 * Dialog for choosing the local folder of a synchronization. A read-only field shows the facade's
 * local path, and the select button opens a directory chooser that writes a chosen existing folder
 * back to the facade. onChanged then refreshes the field, the validation message from checkFolder
 * and the button panel state. The constructor uses selectButton right after super, so the
 * superclass must already have built the content through createBody.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SynchronizeFolderDialog2 extends AbstractDialog {

    private Text pathText;
    private Button selectButton;

    public SynchronizeFolderDialog2(Shell parent, SyncFolderFacade context) {
        super(parent, context);
        // Shows any validation problem before the user acts.
        refreshMessage();
        // Focus ends on the select button even when refreshMessage has just focused OK for a valid
        // folder.
        selectButton.setFocus();
    }

    protected Shell createShell(Shell parent, SyncFolderFacade context, int shellStyle) {
        Shell shell = super.createShell(parent, context, shellStyle);
        // Keeps the label, path and button row from shrinking below 400 by 250.
        shell.setMinimumSize(400, 250);
        return shell;
    }

    protected void createContent(Composite panel, SyncFolderFacade facade) {

        // Three columns of unequal width: label, stretching path field, select button.
        GridLayout contentsLayout = new GridLayout(3, false);
        panel.setLayout(contentsLayout);

        Label pathLabel = WidgetFactory.createLabel(panel, SWT.NONE);

        GridData labelGridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        pathLabel.setLayoutData(labelGridData);
        pathLabel.setText(WidgetFactory.escapeMnemonics(Messages2.getString("SynchronizeLanladexFolderDialog.LocalFolder")));

        // Read-only, so the path changes only through chooseFolder and the facade.
        pathText = WidgetFactory.createText(panel, SWT.BORDER | SWT.READ_ONLY);
        pathText.setText(facade.getLocalPath());

        GridData pathTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        pathText.setLayoutData(pathTextGridData);

        selectButton = WidgetFactory.createButton(panel, SWT.PUSH);
        selectButton.setText(Messages2.getString("SynchronizeLanladexFolderDialog.SelectFolder"));

        GridData buttonData = new GridData(SWT.END, SWT.CENTER, false, false);
        buttonData.widthHint = WidgetFactory.getButtonWidth(selectButton);
        selectButton.setLayoutData(buttonData);

        // Clicks reach chooseFolder through FolderButtonListener.
        selectButton.addSelectionListener(new FolderButtonListener(this));
    }

    @Override
    protected void refreshMessage() {
        // A non-null FailureInfo puts its source and text in the message area. Null means the
        // folder passed the check, and focus moves to OK.
        FailureInfo message = ((SyncFolderFacade) getContext()).checkFolder();
        if (message != null)
            setMessage(message.getSource(), message.getMessage());
        else
            getButtonPanel().getOkButton().setFocus();
        // The superclass refresh runs after either branch.
        super.refreshMessage();
    }

    @Override
    public void onChanged() {
        // Superclass handling runs before the field, message and buttons are brought in line with
        // the facade.
        super.onChanged();
        // The path is shown raw, the same way as when the field was first filled.
        pathText.setText(((SyncFolderFacade) getContext()).getLocalPath());
        refreshMessage();
        getButtonPanel().refreshState();
    }

    final void chooseFolder() {

        DirectoryDialog folderDialog = new DirectoryDialog(getShell());
        // The chooser opens at the current local path, converted by FileUtil for the filter.
        folderDialog.setFilterPath(FileUtil.toFilterPath(((SyncFolderFacade) getContext()).getLocalPath()));
        folderDialog.setText(Messages2.getString("SynchronizeLanladexFolderDialog.SelectPathTitle"));
        folderDialog.setMessage(Messages2.getString("SynchronizeLanladexFolderDialog.SelectPathMessage"));
        String selectedFolder = folderDialog.open();
        // Cancel returns null and leaves the facade unchanged, as does a path that does not exist.
        // Nothing here refreshes the field directly.
        if (selectedFolder != null && new File(selectedFolder).exists())
            ((SyncFolderFacade) getContext()).setLocalPath(selectedFolder);
    }

    @Override
    protected void createBody(Composite panel, DialogFacade facade) {
        // Bridges the generic hook to the typed version; a facade of another type throws
        // ClassCastException.
        createContent(panel, (SyncFolderFacade) facade);
    }

    @Override
    protected Shell createShell(Shell parent, DialogFacade facade, int shellStyle) {
        // Resolves to the SyncFolderFacade overload, which also sets the minimum size.
        return createShell(parent, (SyncFolderFacade) facade, shellStyle);
    }
}
