/*
 * Orders user keys for the notifications list. The current user's key comes first, then keys whose
 * getType is 11 come before all other keys, and the remaining ties are broken by the name of each
 * key's root entry.
 */
package app.ui;

import java.util.Comparator;

class NotificationComparator implements Comparator {
    final NotificationContainer outer;

    NotificationComparator(NotificationContainer notificationContainer) {
        super();
        outer = notificationContainer;
    }

    public int compare(Object o1, Object o2) {
        return compareUsers((ElementKey)o1, (ElementKey)o2);
    }

    public int compareUsers(ElementKey user1, ElementKey user2) {
        if (user1.equals(user2))
            return 0;
        // If looking up the current root or a name fails with ItemException, the order falls back
        // to compareKeys, so the sort still completes.
        try {
            ElementKey myKey = ItemManager.getCurrentRoot().getKey();
            if (user1.equals(myKey))
                return -1;
            if (user2.equals(myKey))
                return 1;
            boolean isGroup1 = user1.getType() == 11;
            boolean isGroup2 = user2.getType() == 11;
            if (isGroup1 && !isGroup2)
                return -1;
            if (!isGroup1 && isGroup2)
                return 1;

            // Each key is looked up as its own parent to reach its root entry, and the names are
            // compared case-sensitively with String.compareTo.
            SecuredEntry userRootRef = (SecuredEntry)ItemManager.getInstance().getItemRefForParent(user1, user1);
            SecuredEntry userRootRef2 = (SecuredEntry)ItemManager.getInstance().getItemRefForParent(user2, user2);
            return userRootRef.getNameString().compareTo(userRootRef2.getNameString());
        } catch (ItemException e) {
            return user1.compareKeys(user2);
        }
    }
}
