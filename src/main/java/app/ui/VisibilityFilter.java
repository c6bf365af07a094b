package app.ui;

/**
 * The Class VisibilityFilter.
 */
public class VisibilityFilter implements VisibilityPolicy {

	/** The listener. */
	protected StateChangeListener listener;

	/** The folder filter. */
	private TimeMachineFilter folderFilter;

	/** The notified. */
	private boolean notified;

	/** The include all. */
	private boolean includeAll;
	
	/**
	 * Set by resetNotification and never cleared here, so the upload notice stays off for the
	 * lifetime of this filter.
	 */
	private boolean uploadSuppressed;

	/** The reporter. */
	protected FolderView reporter;

	/**
	 * Instantiates a new visibility filter.
	 * 
	 * @param filter the filter
	 * @param listener the listener
	 * @param includeAll the include all
	 */
	public VisibilityFilter(TimeMachineFilter filter,
			StateChangeListener listener, boolean includeAll) {
		this.listener = listener;
		this.includeAll = includeAll;
		this.folderFilter = filter;
		// The reporter is fetched once, at construction.
		this.reporter = App.getInstance()
				.getReader();
	}

	/**
	 * Gets the visibility.
	 * 
	 * @param item the item
	 * 
	 * @return the visibility
	 */
	public LoadState getVisibility(Item item) {
		AbstractItemNode node = item.resolveNode();
		// Unresolved nodes give UNKNOWN without calling isVisible, so none of its side effects run
		// for them.
		return node.isUnresolved(false)?LoadState.UNKNOWN:(isVisible(item,
				node)?LoadState.OK:LoadState.NOTOK);
	}

	/**
	 * Checks if is visible.
	 * 
	 * @param item the item
	 * @param node the node
	 * 
	 * @return true, if is visible
	 */
	protected boolean isVisible(Item item, AbstractItemNode node) {
		// While a session is active, everything is shown and none of the discards, reports or
		// notices below happen.
		if(UserServices.sessionActive) {
			return true;
		}
		try {
			// Visibility checks are not pure. A deleted node discards its pending request or entry
			// and removes a direct link from the bin; with a time machine filter, the filter decides
			// whether a deleted node shows (the trash, or deleted items shown in the time machine).
			if (node.isTrashed() && folderFilter == null) {
				discardItem(item);
				if(item instanceof DirectLink) {
					((DirectLink)item).removeFromBin();
				}
				return false;
			}			
			// Locked nodes with a security error: old versions show unless obsolete, and all
			// others are reported as blocked and hidden.
			if (!node.isReadable() && isRenderable(item, node)) {
				try {
					if (item instanceof OldVersionItem) {
						if (item.isObsolete()) {
							return false;
						}					
						return true;
					}
					else {
						reporter.attachKey(item.getRef(),
								item.getId());
						return false;
					}
				} catch (ItemException e) {
					return false;
				}
			}
			else {	
				// With includeAll set, nodes the user cannot see (neither public nor shared with them) are hidden.
				if(includeAll && !node.isVisibleToUser()) {
					return false;
				}
				// The obsolete check applies only without a folder filter. Unblocked direct links
				// are exempt from it and from the filter.
				if(folderFilter ==null && item.isObsolete() && !(item instanceof UnblockedDirectLink)) {
					discardItem(item);
					return false;
				}
				if(folderFilter!=null && !matchesFilter(folderFilter, node) && !(item instanceof UnblockedDirectLink)) {
					discardItem(item);
					return false;
				}				
				// Empty containers that hide when empty are hidden without discarding anything.
				if(node instanceof ContainerNode && ((ContainerNode) node).hidesWhenEmpty() && !((ContainerNode) node).hasChildren()) {
					return false;
				}
				return checkUploadRequired(node);			
			}
		}
		catch (ItemException e) {
			// A failed lookup leaves the item visible.
			return true;
		}
	}
	
	
	/**
	 * Matches filter. Old versions are only accepted outside of a local search.
	 * 
	 * @param filter the filter
	 * @param node the node
	 * 
	 * @return true, if successful
	 */
	private boolean matchesFilter(TimeMachineFilter filter, AbstractItemNode node) throws ItemException {
		// Only a FolderViewFacade listener can signal a local search. Any other listener always
		// passes true.
		boolean oldVersions = listener instanceof FolderViewFacade && ((FolderViewFacade)listener).getMainFacade().getContentFacade().getGroup() instanceof LocalSearchContext;
		return filter.accepts(node, !oldVersions);
	}

	/**
	 * Checks if is renderable.
	 * 
	 * @param item the item
	 * @param node the node
	 * 
	 * @return true, if is renderable
	 */
	private boolean isRenderable(Item item, AbstractItemNode node) {
		// Only nodes failing with a security exception are renderable, and even then friend
		// requests and unblocked direct links are not.
		if (node.getError() instanceof ElementSecurityException) {
			if (item.getListener() instanceof FriendRequest) {
				return false;
			}
			if (item instanceof UnblockedDirectLink) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Discard item.
	 * 
	 * @param item the item
	 */
	private void discardItem(Item item) {
		// A friend request is declined quietly and a relation entry is consumed. Other listeners
		// are left alone.
		ValueList listener = item.getListener();
		if(listener instanceof FriendRequest) {
			((FriendRequest)listener).declineQuietly();
		}
		else if(listener instanceof RelationEntry) {
			((RelationEntry)listener).consume();
		}
	}
	
	private boolean checkUploadRequired(AbstractItemNode node) throws ItemException {
		// The listener hears about this once, until resetNotification runs. Every affected node is
		// still hidden.
		if (Flags.restoreMode && !uploadSuppressed && !node.canView()) {
			if (!notified) {
				notified = true;
				listener.onUploadState(UploadMode.UPLOAD2);
			}
			return false;
		}
		return true;
	}

	/**
	 * Checks if is selectable.
	 * 
	 * @param item the item
	 * @param n the n
	 * 
	 * @return true, if is selectable
	 */
	public boolean isSelectable(Item item, AbstractItemNode n) {
		return isVisible(item, n);
	}

	/**
	 * Gets the pending notices.
	 * 
	 * @return the pending notices
	 */
	public UploadMode[] getPendingNotices() {
		// A fresh array is returned each call, holding at most UPLOAD2.
		return notified ? new UploadMode[] { UploadMode.UPLOAD2 } : new UploadMode[0];
	}

	/**
	 * Reset notification.
	 */
	public void resetNotification() {
		// Flags change before the callback, so a listener that queries getPendingNotices sees
		// nothing pending.
		uploadSuppressed = true;
		notified = false;
		listener.onFamilyState(UploadMode.UPLOAD2);
	}

	/**
	 * Creates a new VisibilityFilter object.
	 * 
	 * @param listener the listener
	 * @param folderFilter the filter
	 * @param includeAll the include all
	 * @param notified the notified
	 * 
	 * @return the visibility filter
	 */
	public static VisibilityPolicy create(
			StateChangeListener listener, TimeMachineFilter folderFilter, boolean includeAll, boolean notified) {
		try {
			// Full access gets the plain filter, which ignores the notified argument. Otherwise,
			// including on access denial, the notifying filter starts with that flag.
			if (App.getSession().getAccount().hasFullAccess()) {
				return new VisibilityFilter(folderFilter, listener, includeAll);
			}
		} catch (AccessDeniedException e) {
		}
		return new NotifyingVisibilityFilter(folderFilter, includeAll, listener, notified);
	}
}
