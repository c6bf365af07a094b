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
     * Indexed by ordinal, so the array needs one entry per constant, in declaration order. getName
     * and fromLabel both rely on this.
     */
    public static final String[] labels = {Messages.getString("EPerspective.0"), Messages.getString("EPerspective.1"), Messages.getString("EPerspective.2"), "deprecated", Messages.getString("EPerspective.4"), "deprecated", "deprecated", "CloudBox"};

    @Override // java.lang.Object
    public String toString() {
        return getName();
    }

    public String getName() {
        if (this == MY_FILES) {
            try {
                // MY_FILES shows the user name, or the profile name if there is none. If the root
                // lookup fails, it falls back to the label.
                User aRoot = ConnectionManager.getCurrentRoot();
                Person userName = aRoot.getUserName();
                Person profileName = aRoot.getProfileName();
                return userName != null ? userName.getName() : profileName.getName();
            } catch (ViewException e) {
            }
        }
        return labels[ordinal()];
    }

    public String getWelcomeMessage() {
        if (this == MY_FILES) {
            return Messages.getString("WelcomeOverlay.home.message");
        }
        if (this == FRIENDS) {
            return Messages.getString("WelcomeOverlay.friends.message");
        }
        if (this == GROUPS) {
            return Messages.getString("WelcomeOverlay.groups.message");
        }
        if (this == NEWS) {
            return Messages.getString("WelcomeOverlay.new.message");
        }
        return getName();
    }

    /**
     * NEWS falls back to the friends page when it cannot authenticate. WORLD, BACKUPS and SYNC
     * have no page and throw.
     */
    public FolderSource createItem() throws LookupException {
        if (this == MY_FILES) {
            try {
                return new MyFilesPage();
            } catch (ViewException e) {
                throw new LookupException();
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
                } catch (AuthException2 e2) {
                    return new FriendsHomePage();
                }
            } else if (this == CLOUDBOX) {
                return new CloudBoxContext();
            } else {
                throw new EntityRef();
            }
        }
    }

    public static Perspective fromLabel(String aLabel) {
        // The first match wins. "deprecated" appears three times, so it always maps to WORLD at
        // index 3.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(aLabel)) {
                return values()[i];
            }
        }
        throw new EntityRef();
    }

    public Node getFolder() {
        if (this == MY_FILES) {
            try {
                return ConnectionManager.getCurrentRoot();
            } catch (ViewException e) {
                return ConnectionManager.getRootStore();
            }
        } else if (this == FRIENDS || this == GROUPS) {
            return ConnectionManager.getRootStore();
        } else {
            if (this == CLOUDBOX) {
                // Without an owner id, CloudBox uses the root store.
                UserId publicId = Services2.getConfig().getCloudBoxSettings().getOwnerId();
                if (publicId != null) {
                    return ConnectionManager.getInstance().getFolderRef(publicId);
                }
                return ConnectionManager.getRootStore();
            } else if (this == NEWS) {
                return ConnectionManager.getRootStore();
            } else {
                throw new EntityRef();
            }
        }
    }

    public Perspective getFallbackSource() {
        // Perspectives without their own item view fall back to MY_FILES.
        if (this == MY_FILES || this == FRIENDS || this == GROUPS || this == CLOUDBOX) {
            return this;
        }
        return MY_FILES;
    }

    public UserId[] getTargets() {
        RootNode rootNode = ConnectionManager.getRootStore();
        try {
            // On a ViewException, and for every other perspective, the only target is the user's
            // own id.
            if (this == FRIENDS) {
                Collection keys = rootNode.getChildNodes();
                return (UserId[]) keys.toArray(new UserId[keys.size()]);
            } else if (this == GROUPS) {
                Collection keys2 = rootNode.getGroupNodes();
                return (UserId[]) keys2.toArray(new UserId[keys2.size()]);
            } else if (this == CLOUDBOX) {
                return new UserId[]{Services2.getConfig().getCloudBoxSettings().getOwnerId()};
            }
        } catch (ViewException e) {
        }
        return new UserId[]{rootNode.getUserId()};
    }

    public FolderSource createItemNamed(String aName) throws LookupException {
        // Perspectives without their own view open named items under MY_FILES.
        if (this == MY_FILES || this == FRIENDS || this == GROUPS || this == CLOUDBOX) {
            return new NavigationState(aName, this, (byte) -2);
        }
        return new NavigationState(aName, MY_FILES, (byte) -2);
    }

    public boolean isCloudSource() {
        return this == MY_FILES || this == GROUPS || this == CLOUDBOX;
    }
}
