/*
 * "All" row of the invitation list: an AccessSetItem that keeps its owning GroupInviteAction and
 * returns one localized label for every column index.
 */
package app.ui;

class GroupInviteAllItem extends AccessSetItem {

    final GroupInviteAction owner;

    GroupInviteAllItem(GroupInviteAction target, ContactSelectionPage page, boolean autoCompute, boolean bold) {
        super(page, autoCompute, bold);
        this.owner = target;
    }

    @Override
    public String getLabel(int i) {
        return Messages2.getString("InviteFriendToGroup.All");
    }

}
