/*
 * Rebuilds the owner's top-level virtual folders when the handled event fires, then starts
 * watching the session's file store for friendship changes. The folder swap and the count resets
 * happen inside the owner's lock so readers of the root node never see a half-built set. The
 * listener is only attached once the folders exist.
 */
package app.ui;

class FriendshipRegistrar
implements EventHandler2 {
    final RemoteFileSystem owner;

    FriendshipRegistrar(RemoteFileSystem remoteFileSystem) {
        this.owner = remoteFileSystem;
    }

    @Override
    public void handle(EventType2 eventType, Object source, Object ... args) {
        try {
            // The owner's lock must be held while the three folders are replaced and added to the
            // root node.
            Object lockObject = this.owner.lock;
            synchronized (lockObject) {
                this.owner.contactsNode = new VirtualFolder(this.owner.cache, FolderType.MY_FILES);
                this.owner.rootNode.put(FolderType.MY_FILES.getFolder(), this.owner.contactsNode, true);
                this.owner.contactsFolder = new VirtualFolder(this.owner.cache, FolderType.MY_FRIENDS);
                this.owner.contactCount = 0;
                this.owner.groupsFolder = new VirtualFolder(this.owner.cache, FolderType.MY_GROUPS);
                this.owner.groupCount = 0;
                // Each folder is also entered under a fixed lowercase alias. The contacts node is
                // registered twice, once under its folder-type name and once under this alias.
                this.owner.rootNode.put(Name.fromSeparatorsReplaced("myfiles"), this.owner.contactsNode, false);
                this.owner.rootNode.put(Name.fromSeparatorsReplaced("myfriends"), this.owner.contactsFolder, false);
                this.owner.rootNode.put(Name.fromSeparatorsReplaced("mygroups"), this.owner.groupsFolder, false);
            }
            // Throws NotLoggedInException without a session; the folders above are already
            // replaced by then.
            Services2.getConfig().getSession().getFileStore().addListener(new FriendshipChangeListener(this));
        }
        catch (NotLoggedInException notLoggedInException) {
            RemoteFileSystem.log.error("Trying to register friendship listener.", notLoggedInException);
        }
    }
}
