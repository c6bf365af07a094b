/*
 * Runs keyword searches against a lazily built SearchRequestHandler. Plain keywords go straight to
 * the child-answer visit. Keywords containing brackets or a colon go through the answer visit
 * instead, with ForwardingCallback2 turning the answer back into a child answer. findItems waits
 * on a CollectingCallback for a synchronous result.
 */
package app.ui;

public class FileSearcher {
    private SearchRequestHandler index;

    public FileSearcher() {
        // Each new FileSearcher calls ViewRegistrar.register again.
        ViewRegistrar.register();
    }

    /**
     * Synchronized so that concurrent first calls build just one handler.
     */
    public synchronized ResultVisitor getIndex() {
        if (this.index == null) {
            this.index = new SearchRequestHandler(SharedProxyManager.getInstance());
        }
        return this.index;
    }

    public void search(ChildReceiver receiver, ElementKey userId, String keywords, byte category, int startIndex, int maxResults, byte fileTypes, boolean compact) {
        boolean[] types = FileTypes.toFlags(fileTypes);
        // A query such as "tag:music" contains ':' and takes the answer path.
        if (keywords.contains("[") || keywords.contains("]") || keywords.contains(":")) {
            searchWithListener(new ForwardingCallback2(this, receiver), userId, keywords, category, startIndex, maxResults, fileTypes, compact);
        } else {
            getIndex().visitChild(receiver, userId, keywords, category, startIndex, maxResults, types, compact);
        }
    }

    public void searchWithListener(AnswerReceiver aCallback, ElementKey fileSource, String keywords, byte category, int startIndex, int endIndex, byte fileTypes, boolean compact) {
        boolean[] types = FileTypes.toFlags(fileTypes);
        getIndex().visitAnswer(aCallback, fileSource, keywords, category, startIndex, endIndex, types, compact);
    }

    public ScoredItem[] findItems(ElementKey user, String keywords, byte fileTypes, int maxRetrieve, boolean anonymous) throws InterruptedException, ChainedIOException, SerializableException {
        CollectingCallback callback = new CollectingCallback(this);
        // Searches category 0 from index 0, passing anonymous as the compact flag.
        searchWithListener(callback, user, keywords, (byte) 0, 0, maxRetrieve, fileTypes, anonymous);
        // Blocks until a receive method sets the result, then returns the entries of the slot
        // picked by fileTypes.
        return (ScoredItem[]) ((FullSlotPacket) callback.awaitResultInterruptibly()).getSlot(fileTypes).getEntries();
    }
}
