package app.ui;

import org.eclipse.swt.widgets.Composite;

class CreateGroupButtonPanel extends OptionalCheckPanel {

    final CreateGroupDialog owner;

    CreateGroupButtonPanel(CreateGroupDialog owner, Composite parent, FooterPane footerArea) {
        super(parent, footerArea);
        this.owner = owner;
    }

    @Override
    public void onCancel() throws ErrorEvent {
        owner.beforeAction();
        super.onCancel();
    }

    @Override
    public void execute() {
        // Only starts the save through beforeExecute. Unlike CreateFolderPanel, the inherited execute
        // is not called.
        owner.beforeExecute();
    }

    @Override
    protected void onLinkClicked(String data) {
    }
}
