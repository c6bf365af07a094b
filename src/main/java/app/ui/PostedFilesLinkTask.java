/*
 * Posts a set of links into a per-target subgroup of the account's posted-files group. run finds
 * that group through a tagged entry in the account's access rights and creates it when the entry
 * is missing. It then opens the group, reuses or creates a child for fileId, opens that child, and
 * starts a PostItemsAction on it. Element and cache errors are reported to the service listener
 * with the file count, duplicates are ignored, and an interrupt restores the thread's interrupt
 * flag.
 */
package app.ui;

/**
 * Posts items pending to a target folder.
 * 
 */
class PostedFilesLinkTask implements Runnable {

    private final ElementKey fileId;

    private final Link2[] files;

    /**
     * Creates a new task.
     * 
     * @param fileId
     *            Target folder into which to post.
     * @param files
     *            Item(s) which will be posted.
     */
    PostedFilesLinkTask(final ElementKey fileId, final Link2[] files) {
        this.fileId = fileId;
        this.files = files;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        try {
            final UserEntity current = Services2.getConfig().getAccount().getReadView();
            ElementKey target = current.getAccessRights().getByTag((byte) 25);
            // No group under this tag yet, so one is created for the account.
            if (target == null) {
                final GroupCreator2 storer = new GroupCreator2(current);
                try {
                    storer.watch();
                    // Blocks until the creator has run, so that getGroupRef below returns the new
                    // group's key.
                    storer.awaitExecution();
                } catch (final DuplicateException e) {
                }
                target = storer.getGroupRef();
            }
            Group3 posted = (Group3) current.getStore().createRecordFlagged(current, current.getKey(), target, true);
            ElementKey targetId = null;

            try {
                // Reuses an existing child for fileId; otherwise a subgroup is created under the name
                // of the fileId element.
                targetId = posted.findChild(fileId);
                
            } catch (final NoMatchException e) {
                // The fileId element's permissions are loaded so the new subgroup can be created
                // with its resolved reference.
                final GroupElement targetPermissions = (GroupElement) current.getStore().load(null, new KeyPair(fileId), true);
                final GroupCreator2 creator = new GroupCreator2(posted, targetPermissions.getResolvedRef(), fileId);
                creator.watch();
                creator.awaitExecution();
                targetId = creator.getGroupRef();
            }

            // The target subgroup, not the top group, receives the posted items.
            posted = (Group3) current.getStore().createRecordFlagged(current, current.getKey(), targetId, true);
            new PostItemsAction(posted, files).watch();
        } catch (final ElementException e) {
            // With three files the message reads "Could not add link to 3 posted files ...".
            Services2.getListener().onError("Could not add link to " + files.length + " posted files to the posted files folder.", e);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so code further up the call stack can still see it.
            Thread.currentThread().interrupt();
        } catch (final DuplicateException e) {
        } catch (final CacheException e) {
            Services2.getListener().onError("Could not add link to " + files.length + " posted files to the posted files folder.", e);
        }
    }

}
