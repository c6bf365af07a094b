/*
 * Dialog telling a user that a group's storage quota is exceeded. Its buttons and message depend
 * on whether the user administers the group. Callers read isAdminAction and getGroup to decide
 * what the confirm button does.
 */
package app.ui;

public class GroupStorageQuotaNotice
extends DialogFacade {
    private final GroupFolder group;
    private final boolean admin;

    public GroupStorageQuotaNotice(GroupFolder groupFolder, boolean isAdmin) {
        // An admin gets a manage-group action plus cancel; anyone else gets a single OK button,
        // since the second label is null.
        super(new FooterPane(isAdmin ? Messages2.getString("ManageGroup.action.name") : DialogMessages.getOkLabel(), isAdmin ? DialogMessages.getCancelLabel() : null));
        this.group = groupFolder;
        this.admin = isAdmin;
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(Messages2.getString("GroupQuotaExceeded.header.title"), Messages2.getString("GroupQuotaExceeded.header.msg.storage"));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("GroupQuotaExceeded.title.storage");
    }

    public String getMessage() {
        // Only admins see the external "buy" link embedded in the message.
        if (this.admin) {
            String string = Messages2.createLink(LinkType.EXTERNAL, "buy");
            return Messages2.getString("GroupQuotaExceeded.msg.storage.admin", string);
        }
        return Messages2.getString("GroupQuotaExceeded.msg.storage");
    }

    public boolean isAdminAction() {
        return this.admin;
    }

    public GroupFolder getGroup() {
        return this.group;
    }
}
