/*
 * A search view over one file source that starts an index search when constructed and collects the
 * results in a LocalSearchResults. Results arrive through tryDeliver for partial batches, deliver
 * for the final batch and reportError for failures, each matched against the query string and each
 * followed by notifyDone. When the scope is one element of type twelve or thirteen, relations
 * found for it arrive through receive and onListed and appear as pending items. Construction
 * succeeds only when the store is online or the context is CLOUDBOX.
 */
package app.ui;

import java.util.ArrayList;

public class LocalSearchContext extends FolderSource implements QueryProvider,
		SearchListener, ParentReceiver, ElementListListener {

	private LocalSearchResults results;

	private String query;
	private byte type;
	private SearchService searchHandle;
	private Perspective location;
	/**
	 * Elements the search is scoped to; null or empty means the whole source.
	 */
	private ElementKey[] targets;

	/**
	 * Once true, partial batches are refused and isRefreshable reports true.
	 */
	private boolean finished;
	private boolean aborted = false;

	private Throwable error;

	public LocalSearchContext(Perspective context, byte type)
			throws AccessDeniedException {
		this(null, context, type);
	}

	public LocalSearchContext(String query, Perspective context, byte type, ElementKey... items)
			throws AccessDeniedException {
		super(Messages2.getString("LocalSearchContext.0")
				+ (query == null ? "" : ": " + query));

		if (App.getStore().isOnline()) {

			this.query = query == null ? "" : query;
			Perspective source = context.getFallbackSource();

			this.type = type;
			this.location = source;
			// MY_FILES searches ignore scope, so the targets become null.
			if (source == Perspective.MY_FILES)
				items = null;
			this.targets = items;

			this.results = new LocalSearchResults();

			searchHandle = App.getInstance().getFiles(source, items);

			// An empty query starts no search and the context is finished at once.
			if (this.query == null || "".equals(this.query))
				this.finished = true;
			else {
				this.finished = false;
				try {
					error = null;
					searchHandle.search(this, 200, this.query, type);
				} catch (IndexException e) {
					// A failed start is kept for hasSearchError/getSearchError, and the context is marked
					// finished.
					error = e;
					this.finished = true;
				}

				// A single target of type twelve or thirteen also starts a parent lookup on the
				// index with this as receiver; its result comes back through receive.
				if (items != null && items.length == 1
						&& items[0].isTypeTwelveOrThirteen()) {
					App
							.getSearcher()
							.getIndex()
							.visitParent(this,
									ItemManager.getRootStore().getRootKey(),
									query, (byte) 0, 0, 100,
									FileTypes.toFlags(FileTypes.typeCode((byte) 5)),
									false);
				}
			}
		} else if (context == Perspective.CLOUDBOX) {
			
			// Offline CLOUDBOX searches are never scoped to targets.
			this.query = query == null ? "" : query;
			Perspective source = context.getFallbackSource();

			this.type = type;
			this.location = source;
			ElementKey[] targets = null;
			this.targets = targets;

			this.results = new LocalSearchResults();

			searchHandle = App.getInstance().getFiles(source, targets);

			// The query was normalized to non-null above, so in this branch even an empty query
			// starts a search.
			if (this.query == null)
				this.finished = true;
			else {
				this.finished = false;
				try {
					error = null;
					searchHandle.search(this, 200, this.query, type);
				} catch (IndexException e) {
					error = e;
					this.finished = true;
				}
			}
			
		} else
			throw new AccessDeniedException();
	}

	/**
	 * Takes the entries in slot 5, maps each to its target key and asks the group folder of the
	 * single target to share those keys, with this as listener; an ItemException is dropped.
	 */
	@Override
	public void receive(FullSlotPacket result) {
		try {
			ScoredItem[] items = (ScoredItem[]) result.getSlot((byte) 5)
					.getEntries();
			if (items.length > 0) {
				ElementKey[] matches = new ElementKey[items.length];
				for (int i = 0; i < matches.length; i++) {
					matches[i] = items[i].getKey().getTargetKey();
				}
				((GroupFolder) ItemManager.getInstance().getFolderRef(
						this.targets[0])).shareWith(this, matches);
			}
		} catch (ItemException e) {
		}
	}

	/**
	 * Each relation becomes a WrappedItem for the element on the other side of the single target;
	 * together they replace the pending list. An empty array changes nothing.
	 */
	public void onListed(Relation[] results) {
		if (results.length > 0) {
			ElementKey holder = targets[0];
			ArrayList links = new ArrayList();
			for (Relation r : results) {
				WrappedItem item = new WrappedItem(this.results,
						r.other(holder));
				item.setListener(new RelationValue((RemoteUser) item.resolveNode(), r));
				links.add(item);
			}

			this.results.setPending(links);
			notifyDone(finished);
		}
	}

	public void onError(ChainedIOException e) {
		log.warn("Could not find memebers", e);
	}

	public void onRemoteError(SerializableException e) {
		log.error("", e);
	}

	public String getQuery() {
		return query;
	}

	public SortKey getSortOrder() {
		return SortKey.DEFAULT;
	}

	public boolean isRefreshable() {
		return finished;
	}

	/**
	 * Uses the root store path for MY_FILES searches, the folder of a single target when there is
	 * one, and the view kind when there are no or several targets or the folder lookup throws.
	 */
	@Override
	public String getUrl() {
		try {
			if(getKind() == ViewType.MY_FILES_SEARCH)
				return UrlBuilder.build(ItemManager.getRootStore()
						.getUrlPath(), getQuery(), getType());
			if (targets == null || targets.length == 0 || targets.length > 1) {
				return UrlBuilder.build(getKind(), getQuery(), getType());
			}
			return UrlBuilder.build(ItemManager.getInstance().getFolderRef(
					targets[0]), getQuery(), getType());
		} catch (ItemException e) {
			return UrlBuilder.build(getKind(), getQuery(), getType());
		}
	}

	public ViewSnapshotBase getNodeInfo() {
		return new LocalSearchContextCopy(getTitle(), query, location, type,
				targets);
	}

	public synchronized ContainerProvider getSource() {
		return results;
	}

	public void refresh() {
		results.notifyChanged();
	}

	public Perspective getFileSource() {
		return location;
	}

	/**
	 * A new search with the given query and type over the same source and targets, or null when
	 * the context cannot be built.
	 */
	public FolderSource getChild(String childQuery, byte childType) {
		try {
			return new LocalSearchContext(childQuery, getFileSource(), childType, targets);
		} catch (AccessDeniedException e) {
			return null;
		}
	}

	/**
	 * No targets gives the source name, one target its quoted name, three targets the "where"
	 * message with 3; a failed lookup of a single target also falls back to the message.
	 */
	public String getScopeName() {
		if (isEmptyScope())
			return getFileSource().getName();
		else {
			try {
				if (targets.length == 1)
					return "'"
							+ ((AbstractItemNode) ItemManager.getInstance()
									.getItemRef(new KeyPair(targets[0])))
									.getNameObject().getName() + "'";
			} catch (ItemException e) {
			}
			return Messages2.getString("LocalSearchContext.where",
					targets.length);
		}
	}

	public ViewType getKind() {
		switch (location) {
		case MY_FILES:
			return ViewType.MY_FILES_SEARCH;
		case FRIENDS:
			return ViewType.FRIENDS_SEARCH;
		case GROUPS:
			return ViewType.GROUPS_SEARCH;
		case CLOUDBOX:
			return ViewType.CLOUDBOX_SEARCH;
		default:
			throw new StoreException2(location);
		}
	}

	public byte getType() {
		return type;
	}

	/**
	 * Accepts a partial batch only while unfinished and for the same query; the batch replaces the
	 * loaded results without finishing the search.
	 */
	public boolean tryDeliver(String query, ResultCollector2 results) {

		if (!finished && query.equals(this.query)) {
			this.results.setBatch(results);
			notifyDone(false);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops the index search and reports completion, with aborted set so isAborted can tell it
	 * apart from a normal finish.
	 */
	public void clearQuery() {
		searchHandle.abort();
		finished = true;
		aborted = true;
		notifyDone(true);
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * Final batch for the matching query: marks finished, replaces the results and reports done; a
	 * batch for any other query is ignored.
	 */
	public void deliver(String query, ResultCollector2 results) {
		if (query.equals(this.query)) {
			finished = true;
			this.results.setBatch(results);
			notifyDone(true);
		}
	}

	public int getProgress() {
		return searchHandle.countDocuments();
	}

	public boolean isEmptyScope() {
		return (targets == null || targets.length == 0) ? true : false;
	}

	/**
	 * The same type returns this instance; a different type starts a new search with the same
	 * query, source and targets.
	 */
	public LocalSearchContext withType(byte newType)
			throws AccessDeniedException {
		if (newType == type)
			return this;
		else
			return new LocalSearchContext(getQuery(), location, newType,
					targets);
	}

	public boolean hasSearchError() {
		return error != null;
	}

	/**
	 * Records the error and finishes with an empty GLOBAL result set, so the view ends done with
	 * hasSearchError true.
	 */
	public void reportError(String query, Throwable error) {
		if (query.equals(this.query)) {
			this.error = error;
			deliver(query, new ResultCollector2(IndexScope.GLOBAL));
		}
	}

	public Throwable getSearchError() {
		return error;
	}

}
