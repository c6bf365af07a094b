/*
 * Button panel for FolderTreeDialog. It runs the dialog's beforeAction and beforeExecute hooks
 * ahead of the inherited cancel and execute. It also adds a create-folder button to the help area
 * and stores that button on the owner, so FolderTreeDialog.updateCreateButton can enable or
 * disable it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

class CreateFolderPanel extends OptionalCheckPanel {

    final FolderTreeDialog owner;

    CreateFolderPanel(FolderTreeDialog owner, Composite parent, FooterPane footerArea) {
        super(parent, footerArea);
        this.owner = owner;
    }

    @Override
    public void onCancel() throws ErrorEvent {
        // The owner's beforeAction runs first, then the inherited cancel.
        owner.beforeAction();
        super.onCancel();
    }

    @Override
    public void execute() throws InterruptedException, TaskAbortException, ErrorEvent {
        // beforeExecute on the owner runs before the inherited execute.
        owner.beforeExecute();
        super.execute();
    }

    @Override
    protected void onLinkClicked(String data) {
        owner.onLinkClicked(data);
    }

    @Override
    protected void createHelpArea(Composite parent, FooterPane footerArea) {
        Composite buttonArea = new Composite(parent, SWT.NONE);
        buttonArea.setLayout(new GridLayout(1, false));

        // The button is written into the owner's field, not kept in this panel. The width hint
        // below sizes it from WidgetFactory's button width.
        owner.createFolderButton = WidgetFactory.createButton(buttonArea, SWT.PUSH);
        owner.createFolderButton.setText(Messages2.getString("FileCreateFolderAction.1")); //$NON-NLS-1$

        GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        layoutData.widthHint = WidgetFactory.getButtonWidth(owner.createFolderButton);
        owner.createFolderButton.setLayoutData(layoutData);
        owner.createFolderButton.addSelectionListener(new CreateFolderListener(this));
    }
}
