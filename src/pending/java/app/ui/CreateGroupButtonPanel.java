package app.ui;

import org.eclipse.swt.widgets.Composite;

class CreateGroupButtonPanel extends OptionalCheckPanel {

    final CreateGroupDialog owner;

    CreateGroupButtonPanel(CreateGroupDialog owner, Composite parent, FooterPane footerArea) {
        this.owner = owner;
        super(parent, footerArea);
    }

    @Override
    public void onCancel() throws ErrorEvent {
        owner.beforeAction();
        super.onCancel();
    }

    @Override
    public void execute() {
        // Only starts the save through refresh9. Unlike CreateFolderPanel, the inherited execute
        // is not called.
        owner.refresh9();
    }

    @Override
    protected void onLinkClicked(String data) {
    }
}
