/*
 * Presents the logged-in user's groups home as sections built from a UserRoot. The sections are
 * pending group invitations, the groups the user can edit (split into ordinary and special ones),
 * and the groups the user only belongs to, together with pending requests from the relation index.
 * The item count, owner and refresh all delegate to the same root, while permissions are always
 * NONE.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupsHomeContainer implements ContainerProvider {

    private UserRoot root;

    public GroupsHomeContainer(UserRoot root) {
        this.root = root;
    }

    public int getItemCount() {
        return root.getChildCount();
    }

    public ElementKey getOwnerId() throws ItemException {
        return root.getOwnerId();
    }

    public GroupRole getPermissions() {
        return GroupRole.NONE;
    }

    public void refresh() {
        root.refresh();
    }

    public HomeContainerType getContainerType() {
        return HomeContainerType.GROUPS_HOME;
    }

    public FileGroup[] getSections(boolean showHidden) throws AccessDeniedException {

        // May be null, in which case no invitations section is added.
        FileGroup invites = new RelationHandler().getGroupInvitations(this);

        List ownedMembers = root.getMembers();
        List postedGroups = new ArrayList(ownedMembers.size());
        List postedSpecialGroups = new ArrayList(ownedMembers.size());
        List joinedGroups = new ArrayList();
        for (Iterator it = ownedMembers.iterator(); it.hasNext();) {
            Item gm = (Item) it.next();
            // Members the root lets the user edit count as posted groups; every other member
            // counts as a joined group.
            if (root.canEdit(gm.getId())) {
                if (gm.getId().isSpecialThirteen())
                    postedSpecialGroups.add(gm);
                else
                    postedGroups.add(gm);
            } else {
                joinedGroups.add(gm);
            }
        }

        try {
            RelationIndex invitesIndex = Services2.getConfig().getSession().getFileStore().getPendingIndex();
            // Holds the index's monitor while iterating, so code that also locks the index cannot
            // change it mid-iteration.
            synchronized (invitesIndex) {
                for (Iterator it = invitesIndex.getOwnedIndex().values().iterator(); it.hasNext();) {
                    Relation request = (Relation)it.next();
                    // The key that request.other returns for the owner key becomes the wrapped
                    // entry, which gets a FriendRequest listener attached.
                    ElementKey requester = request.other(root.getOwnerKey());
                    WrappedItem pendingRequest = new WrappedItem(this, requester);
                    pendingRequest.setListener(new FriendRequest(root.getOwnerKey(), request));
                    joinedGroups.add(pendingRequest);
                }
            }
        } catch (NotLoggedInException e) {
            throw new AccessDeniedException(e);
        }

        // The two posted sections are always present, even when empty. The joined section adds one
        // slot only when it is non-empty, and invitations add one when not null. For example,
        // invitations present with no joined entries gives an array of three.
        int count = 2;
        if (joinedGroups.size() != 0)
            count++;

        FileGroup[] groups = new FileGroup[(invites == null) ? count : count + 1];

        int idx = 0;
        if (invites != null)
            groups[idx++] = invites;
        groups[idx++] = new FileGroup(Messages2.getString("GroupsHomeContainer.1"), postedGroups, true); //$NON-NLS-1$
        groups[idx++] = new FileGroup(Messages2.getString("GroupsHomeContainer.2"), postedSpecialGroups, true); //$NON-NLS-1$

        if (joinedGroups.size() > 0)
            groups[idx++] = new FileGroup(Messages2.getString("GroupsHomeContainer.3"), joinedGroups, true); //$NON-NLS-1$

        return groups;
    }

}
