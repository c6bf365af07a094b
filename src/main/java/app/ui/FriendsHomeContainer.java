/*
 * Supplies the sections of a friends view from a UserRoot session, which also answers item counts,
 * owner key and refresh. When the session folder has state, it builds optional friend requests
 * first, then one FriendsSection per subtree filled from ACL entry bits. It then moves the first
 * subtree section to the end and sorts the rest by title. Without state it returns requests plus
 * two fixed groups of owned and unique nodes.
 */
package app.ui;

import java.util.Arrays;

/**
 * Container provider for the current user's friends, grouped into sections.
 */
public class FriendsHomeContainer implements ContainerProvider {

   private final UserRoot session;

   public FriendsHomeContainer(UserRoot session) {
      this.session = session;
   }

   @Override
   public int getItemCount() {
      return session.getChildCount();
   }

   @Override
   public ElementKey getOwnerId() throws ItemException {
      return session.getRootKey();
   }

   @Override
   public GroupRole getPermissions() {
      return GroupRole.NONE;
   }

   @Override
   public HomeContainerType getContainerType() {
      return HomeContainerType.FRIENDS_HOME2;
   }

   @Override
   public void refresh() {
      session.refresh();
   }

   @Override
   public FileGroup[] getSections(boolean details) throws AccessDeniedException {
      FileGroup requests = new RelationHandler().getFriendRequests(this);
      if (session.getFolder().hasState()) {
         final ItemList list = session.getFolder().getState();
         int numSections = list.getSectionCount();
         // With friend requests present every subtree section shifts one slot right, so index i
         // lands at i + 1.
         final int sectionOffset = requests == null ? 0 : 1;
         FileGroup[] groups = new FileGroup[numSections + sectionOffset];

         if (requests != null) {
            groups[0] = requests;
         }

         for (int i = 0; i < numSections; i++) {
            groups[i + sectionOffset] = new FriendsSection(this, session.getSubtreeName(i), i);
         }

         // Each entry is added to every section whose bit it has set
         for (AclEntry2 confirm : list.getAclEntries()) {
            // The bit position equals the subtree index, so one entry can appear in several
            // sections.
            for (int key = 0; key < numSections; key++) {
               if (confirm.isBitSet(key)) {
                  FriendsSection section = (FriendsSection) groups[key + sectionOffset];
                  section.addItem(this, confirm);
               }
            }
         }

         // Move the first section to the end and sort the others by title
         FileGroup swap = groups[sectionOffset];
         groups[sectionOffset] = groups[sectionOffset + numSections - 1];
         groups[sectionOffset + numSections - 1] = swap;
         // Example: requests present and 3 subtrees give groups [req, s0, s1, s2]; the swap makes
         // [req, s2, s1, s0], and the sort covers indices 1 and 2 only because the end index is
         // exclusive, so s0 stays last.
         Arrays.sort(groups, sectionOffset, sectionOffset + numSections - 1, new TitleComparator(this));

         return groups;
      }

			// Two fixed groups, plus one slot when friend requests exist.
			FileGroup[] groups = new FileGroup[requests == null ? 2 : 3];
			int i = 0;
			if (requests != null) {
				groups[i++] = requests;
			}
			groups[i++] = new FileGroup(Messages2.getString("FriendsHomeContainer.0"), session.getOwnedNodes(), true); //$NON-NLS-1$
			groups[i++] = new FileGroup(Messages2.getString("FriendsHomeContainer.2") , session.getUniqueNodes(), true); //$NON-NLS-1$
			return groups;

	}

}
