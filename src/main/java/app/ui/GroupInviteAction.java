/*
 * Selection page for inviting users into a group. The constructor fixes the candidates as all
 * root-store member nodes minus the group's current members. fillLists and fillEntryLists wrap
 * candidates in AccessItem rows under one "All" row. onEntry gathers the picks. validate asks for
 * confirmation on hidden groups, sends one invite per pick with a shared latch, waits, builds
 * feedback, clears the picks and shows the feedback.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Action associated with the group member invitation.
 */
public class GroupInviteAction extends ContactSelectionPage {

    private GroupFolder group;

    private String groupName;

    /**
     * Candidates are built once, in the constructor, and are not refreshed afterwards.
     */
    private final ArrayList candidates;

    /**
     * Entries picked through onEntry; being a set, picking the same entry twice counts once.
     */
    private HashSet selectedUsers;

    public GroupInviteAction(GroupFolder group, MainFacade facadeIn) throws ItemException {
        super(facadeIn);
        this.group = group;

        groupName = group.getNameString();
        /* Initialize the non-members */
        candidates = ItemManager.getRootStore().getMemberNodes();
        Iterator iter = group.getMemberEntries().iterator();
        while (iter.hasNext()) {
            Item member = (Item) iter.next();
            // Members are matched by their resolved node, so each current member is dropped from
            // the candidates.
            candidates.remove(member.resolveNode());
        }
        selectedUsers = new HashSet();
    }
    
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("InviteFriendToGroup.0");
    }

    public String getInviteTitle() {
        return Messages2.getString("InviteFriendToGroup.title", groupName);
    }

    public String getInviteMessage() {
        return Messages2.getString("InviteFriendToGroup.2");
    }

    @Override
    public FacadeHeader createHeader()
    {
        return new FacadeHeader(getInviteTitle(), getInviteMessage());
    }

    /**
     * Builds the list of items for the "main" view.
     */
    @Override
    public void fillLists(List targetGroups, List targetsIn) {
        // A single super-set row, passed false for autoCompute and true for bold, that becomes the
        // parent of each candidate row.
        SelectableGroup all = new GroupInviteAllItem(this, this, false, true);

        Iterator iter = candidates.iterator();
        while (iter.hasNext()) {

            SecuredEntry secured = (SecuredEntry) iter.next();
            
            Selectable target = new AccessItem(this, secured);

            target.setParent(all);
            targetsIn.add(target);
        }

        // Every row in targetsIn goes into the "All" row, including any rows the caller added
        // earlier.
        all.addItems(targetsIn);
        targetGroups.add(all);
    }

    @Override
    public String[] getColumnTitles() {
        return new String[] { "", Messages2.getString("InviteFriendToGroup.3") };
    }

    @Override
    public void onEntry(SecuredEntry acl) {
        selectedUsers.add(acl);
    }

    /**
     * Invites the selected users to be members of the target group.
     */
    @Override
    public void validate() throws TaskAbortException, ErrorEvent {
        String message = null;
        try {
            try {
                /* age check */
                if (group.isHidden() && !ServiceLocator.getUi().confirm(getListener() != null ? ((HeaderListener)getListener()).getControl(): null, Messages2.getString("Group.agecheck.title"), Messages2.getString("Group.agecheck.msg2"))) {
                    // Declining the confirmation for a hidden group aborts before any invite is
                    // sent.
                    throw new TaskAbortException();
                }
                
                // The latch is sized to the number of picks and shared by every invite; await
                // blocks this thread on it.
                CompletionLatch latch = new CompletionLatch(selectedUsers.size());
                Iterator iter = selectedUsers.iterator();
                while (iter.hasNext()) {
                    SecuredEntry userAcl = (SecuredEntry) iter.next();
                    group.invite(latch, userAcl.getKey(), null);
                }
                latch.await();
                // Built before the finally clause clears the picks, because the feedback text
                // depends on their count.
                message = getFeedbackMessage();
            }
            catch (ItemException err) {
                throw new ErrorEvent(err);
            }
        } finally {
            // Runs on abort and error too, so the next validate starts with no picks.
            selectedUsers.clear();
        }

        // Nothing is shown when there were no picks or the display-name lookup failed.
        if (message != null) {
            showMessage(((HeaderListener)getListener()).getControl().getShell().getParent(), Messages2.getString("UserSelectionDialog.Feedback.title", getGroupName()), message);
        }
    }

    public String getFeedbackMessage() {
        try {
            // One pick gives the singular text with that user's name; three picks give the plural
            // text with 3 and the group name.
            if (selectedUsers.size() == 1) {
                return Messages2.getString("UserSelectionDialog.Feedback.msgSingular", ((SecuredEntry)selectedUsers.iterator().next()).getDisplayName(),
                        getGroupName());
            }
            else if (selectedUsers.size() > 1) {
                return Messages2.getString("UserSelectionDialog.Feedback.msgPlural", Integer.valueOf(selectedUsers.size()), getGroupName());
            }
        } catch (ItemException e) {}
        return null;
    }

    /**
     * Builds the items when filtering, on the secondary page. 
     */
    @Override
    public void fillEntryLists(List filteredCollector, List elementsCollector, SecuredEntry element) {
        AccessItem target = new AccessItem(this, element);
        
        /* find the "All" item and set the group. */
        Iterator iter = filteredCollector.iterator();
        while (iter.hasNext()) {
            SelectableGroup group = (SelectableGroup) iter.next();
            // Only the first super-set group receives the new row; the loop stops there.
            if (group.isSuperSet()) {
                group.addItem(target);
                break;
            }
            
        }
        
        elementsCollector.add(target);
    }
}
