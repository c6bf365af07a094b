package app.ui;

/**
 * Schedules the posting of items to a target folder.
 * 
 */
public class LinkScheduler {

    /**
     * Schedules the posting of items to a target folder.
     * 
     * @param target
     *            Target folder into which the items are posted.
     * @param elem
     *            Elements to post.
     */
    public static void scheduleLink(final ElementKey target, final Link2... elem) {
        // Target must be a container type; this holds only when assertions are enabled.
        assert target.matchesAnyType(TypeCodes.containerTypes);
        final PostedFilesLinkTask task = new PostedFilesLinkTask(target, elem);
        // 5 * 1000 = 5000, passed as the second schedule argument.
        final int delay = 5 * 1000;
        OverdueWatcher.INSTANCE.schedule(0, delay, task);
    }

}
