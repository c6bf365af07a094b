/*
 * The top-level browse sections. Each has a label chosen by its ordinal, a page factory, a backing
 * folder and search targets. Perspectives without a page or folder throw StoreException2. MY_FILES
 * shows the current user's name where it can read it.
 */
package app.ui;

import java.util.Collection;

public enum Perspective {
    MY_FILES,
    FRIENDS,
    GROUPS,
    WORLD,
    NEWS,
    BACKUPS,
    SYNC,
    CLOUDBOX;
    
    /**
     * Indexed by ordinal, so the order must match the constants. WORLD, BACKUPS and SYNC share
     * "deprecated".
     */
    public static final String[] labels = {Messages2.getString("EPerspective.0"), Messages2.getString("EPerspective.1"), Messages2.getString("EPerspective.2"), "deprecated", Messages2.getString("EPerspective.4"), "deprecated", "deprecated", "CloudBox"};

    @Override // java.lang.Object
    public String toString() {
        return getName();
    }

    public String getName() {
        if (this == MY_FILES) {
            try {
                RemoteUser aRoot = ItemManager.getCurrentRoot();
                SafeName userName = aRoot.getUserName();
                SafeName profileName = aRoot.getProfileName();
                // Prefers the user name and falls back to the profile name. An ItemException falls
                // through to the label.
                return userName != null ? userName.getName() : profileName.getName();
            } catch (ItemException e) {
            }
        }
        return labels[ordinal()];
    }

    public String getWelcomeMessage() {
        if (this == MY_FILES) {
            return Messages2.getString("WelcomeOverlay.home.message");
        }
        if (this == FRIENDS) {
            return Messages2.getString("WelcomeOverlay.friends.message");
        }
        if (this == GROUPS) {
            return Messages2.getString("WelcomeOverlay.groups.message");
        }
        if (this == NEWS) {
            return Messages2.getString("WelcomeOverlay.new.message");
        }
        return getName();
    }

    /**
     * MY_FILES turns a failure into AccessDeniedException, and NEWS falls back to the friends page
     * on ClientException. WORLD, BACKUPS and SYNC throw StoreException2.
     */
    public FolderSource createItem() throws AccessDeniedException {
        if (this == MY_FILES) {
            try {
                return new MyFilesPage();
            } catch (ItemException e) {
                throw new AccessDeniedException();
            }
        } else if (this == FRIENDS) {
            return new FriendsHomePage();
        } else {
            if (this == GROUPS) {
                return new GroupsPage();
            }
            if (this == NEWS) {
                try {
                    return new NotificationsPage();
                } catch (ClientException e2) {
                    return new FriendsHomePage();
                }
            } else if (this == CLOUDBOX) {
                return new CloudBoxContext();
            } else {
                throw new StoreException2();
            }
        }
    }

    /**
     * Returns the first label that matches. For example, "CloudBox" gives CLOUDBOX, and
     * "deprecated" always gives WORLD.
     */
    public static Perspective fromLabel(String aLabel) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(aLabel)) {
                return values()[i];
            }
        }
        throw new StoreException2();
    }

    public AbstractItemNode getFolder() {
        if (this == MY_FILES) {
            try {
                return ItemManager.getCurrentRoot();
            } catch (ItemException e) {
                return ItemManager.getRootStore();
            }
        } else if (this == FRIENDS || this == GROUPS) {
            return ItemManager.getRootStore();
        } else {
            if (this == CLOUDBOX) {
                // Without a user id, CLOUDBOX falls back to the root store.
                ElementKey publicId = Services2.getConfig().getUserId();
                if (publicId != null) {
                    return ItemManager.getInstance().getFolderRef(publicId);
                }
                return ItemManager.getRootStore();
            } else if (this == NEWS) {
                return ItemManager.getRootStore();
            } else {
                throw new StoreException2();
            }
        }
    }

    /**
     * For example, NEWS gives MY_FILES.
     */
    public Perspective getFallbackSource() {
        if (this == MY_FILES || this == FRIENDS || this == GROUPS || this == CLOUDBOX) {
            return this;
        }
        return MY_FILES;
    }

    public ElementKey[] getTargets() {
        UserRoot rootNode = ItemManager.getRootStore();
        try {
            // On a ItemException, and for every other perspective, the only target is the user's
            // own id.
            if (this == FRIENDS) {
                Collection keys = rootNode.getChildNodes();
                // The array is sized to the collection, so toArray fills it in place.
                return (ElementKey[]) keys.toArray(new ElementKey[keys.size()]);
            } else if (this == GROUPS) {
                Collection groupKeys = rootNode.getGroupNodes();
                return (ElementKey[]) groupKeys.toArray(new ElementKey[groupKeys.size()]);
            } else if (this == CLOUDBOX) {
                return new ElementKey[]{Services2.getConfig().getUserId()};
            }
        } catch (ItemException e) {
        }
        return new ElementKey[]{rootNode.getOwnerKey()};
    }

    public FolderSource createItemNamed(String aName) throws AccessDeniedException {
        // Other perspectives are built as MY_FILES.
        if (this == MY_FILES || this == FRIENDS || this == GROUPS || this == CLOUDBOX) {
            return new NavigationState(aName, this, (byte) -2);
        }
        return new NavigationState(aName, MY_FILES, (byte) -2);
    }

    public boolean isCloudSource() {
        // FRIENDS and NEWS do not count as cloud sources.
        return this == MY_FILES || this == GROUPS || this == CLOUDBOX;
    }
}
