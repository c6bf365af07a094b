/*
 * Collects notifications into display groups for the notifications view. Comment notifications and
 * file notifications are each kept in a map from user key to one group per user. Timed
 * notifications share a single news group, and three relation groups come from RelationHandler
 * through initContainers. getSections lists news first, then the relation groups, then, for each
 * user in comparator order, that user's comments group followed by their files group. Adding and
 * listing are both synchronized on the container, so a listing never sees a half-added group.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public class NotificationContainer implements ContainerProvider {

    /**
     * Final and zero, so getItemCount always reports 0 however many notifications have been added.
     */
    private final int count = 0;
    private final HashMap fileNotifications;
    private final HashMap commentNotifications;
    private FileGroup recentContainer;
    private FileGroup shareContainer;
    private FileGroup activityContainer;
    private FileGroup newsContainer;

    public NotificationContainer() {
        fileNotifications = new HashMap();
        commentNotifications = new HashMap();
    }

    /**
     * Union of the users that have comment or file groups; a user with both appears once because
     * the set drops duplicates.
     */
    public synchronized ElementKey[] getNotifiedUsers() {
        HashSet set = new HashSet(commentNotifications.keySet());
        set.addAll(fileNotifications.keySet());
        return (ElementKey[])set.toArray(new ElementKey[set.size()]);
    }

    /**
     * Any of the three groups may come back null. getSections skips null groups.
     */
    public synchronized void initContainers(RelationHandler friendsHandler) {
        recentContainer = friendsHandler.getFriendRequests(this);
        shareContainer = friendsHandler.getGroupInvitations(this);
        activityContainer = friendsHandler.getAllMemberRequests(this);
    }

    /**
     * Groups by the parent's target key; a timed notification is wrapped around its action's
     * subject instead of the parent.
     */
    public void addNotification(Link6 parent, Notification notification) {
        ElementKey node = parent.getTargetKey();
        Link4 target = createHolder(parent, notification);
        addToContainer(node, target, notification);
    }

    private Link4 createHolder(Link6 parent, Notification notification) {
        Link4 target;
        // A timed notification's action is cast to TimedAction, so isTimed being true requires
        // getAction to return a TimedAction.
        if (notification.isTimed()) {
            Link6 actionHolder = new Link6(((TimedAction)notification.getAction()).getSubject());
            target = new Link4(this, actionHolder);
        } else {
            target = new Link4(this, parent);
        }
        return target;
    }

    /**
     * Files are grouped under the folder's owner key, and the link points at the Folder2 that
     * ItemManager opens for the reference.
     */
    public void addFileNotification(AbstractNode folderRef, ExtendedRecord2 dataLink, Notification notification) {
        ElementKey ownerKey = folderRef.getOwnerKey();
        
        Folder2 folder = (Folder2)ItemManager.getInstance().openItem(folderRef);
        Link4 target = new DirectLink(folder, dataLink);
        
        addToContainer(ownerKey, target, notification);
    }

    /**
     * Synchronized with getSections, so group counts and contents stay consistent while listing.
     */
    private synchronized void addToContainer(ElementKey node, Link4 target, Notification notification) {
        target.setListener(new RelationEntry(notification));
        
        FileGroup notes = null;
        // The comment check runs first, so a notification that is both a comment and timed goes to
        // the per-user comments group, not to news.
        if (notification.isCommentAction()) {
            notes = (FileGroup) commentNotifications.get(node);
            if (notes == null) {
                // The group title is the user's display name plus a localized suffix. If the name
                // lookup fails, the group is titled "..." but is still stored, so later
                // notifications for that user reuse it.
                SecuredEntry userRootRef = (SecuredEntry)ItemManager.getInstance().getItemRefForParent(node, node);
                try {
                    notes = new FileGroup(userRootRef.getDisplayName() + ": " + Messages2.getString("NotificationContainer.NewComments")); //$NON-NLS-1$ //$NON-NLS-2$
                    commentNotifications.put(node, notes);
                } catch (ItemException e) {
                    notes = new FileGroup("..."); //$NON-NLS-1$
                    commentNotifications.put(node, notes);
                }
            }
        } else if (notification.isTimed()) {
            // The news group is created on the first timed notification, so getSections leaves it
            // out until then.
            if (newsContainer == null) {
                newsContainer = new FileGroup(Messages2.getString("NotificationContainer.News")); //$NON-NLS-1$
            }
            notes = newsContainer;
        } else {
            notes = (FileGroup) fileNotifications.get(node);
            if (notes == null) {
                SecuredEntry userRootRef = (SecuredEntry)ItemManager.getInstance().getItemRefForParent(node, node);
                try {
                    notes = new FileGroup(userRootRef.getDisplayName() + ": " + Messages2.getString("NotificationContainer.NewFiles")); //$NON-NLS-1$ //$NON-NLS-2$
                    fileNotifications.put(node, notes);
                } catch (ItemException e) {
                    notes = new FileGroup("..."); //$NON-NLS-1$
                    fileNotifications.put(node, notes);
                }
            }
        }
        if (notes != null)
            notes.addItem(target);
    }

    public int getItemCount() {
        return count;
    }

    /**
     * Returns the fixed ROOT_NINE key rather than any user's key.
     */
    public ElementKey getOwnerId() {
        return ElementKey.ROOT_NINE;
    }

    public GroupRole getPermissions() {
        return GroupRole.NONE;
    }

    public void refresh() {
    }

    /**
     * Returns null, so callers must cope with a container that has no type.
     */
    public HomeContainerType getContainerType() {
        return null;
    }

    public synchronized FileGroup[] getSections(boolean showHidden) {
        // One slot for every per-user group plus one for each non-null fixed group. For example,
        // two users with file groups, one of whom also has comments, plus news and one relation
        // group gives 2 + 1 + 2 = 5 slots.
        int groupCount = fileNotifications.size() + commentNotifications.size();
        if (newsContainer != null)
            groupCount++;
        if (recentContainer  != null)
            groupCount++;
        if (shareContainer  != null)
            groupCount++;
        if (activityContainer != null)
            groupCount++;
        FileGroup groups[] = new FileGroup[groupCount];
        
        int idx = 0;
        if (newsContainer != null)
            groups[idx++] = newsContainer;
        if (recentContainer  != null)
            groups[idx++] = recentContainer;
        if (shareContainer  != null)
            groups[idx++] = shareContainer;
        if (activityContainer != null)
            groups[idx++] = activityContainer;
        
        // sort
        TreeSet nodes = new TreeSet();
        // The TreeSet merges users found in both maps so each user is visited once; it orders keys
        // naturally, and Collections.sort then reorders them with the notification comparator.
        nodes.addAll(commentNotifications.keySet());
        nodes.addAll(fileNotifications.keySet());
        ArrayList list = new ArrayList(nodes);
        Collections.sort(list, getComparator());

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            ElementKey element = (ElementKey) iter.next();
            // A user's comments group comes before their files group, filling exactly the per-user
            // slots counted above.
            FileGroup comments = (FileGroup) commentNotifications.get(element);
            if (comments != null)
                groups[idx++] = comments;
            FileGroup files = (FileGroup) fileNotifications.get(element);
            if (files != null)
                groups[idx++] = files;
        }
        return groups;

    }

    /**
     * A new comparator is created for each listing; it only holds a reference to this container.
     */
    private Comparator getComparator() {
        return new NotificationComparator(this);
    }

}
