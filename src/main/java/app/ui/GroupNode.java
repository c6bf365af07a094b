/*
 * Abstract tree group that wraps a FileGroup and turns its items into ViewItems through the
 * subclass's createItem. getChildren builds, limits and sorts the children on first use and caches
 * them in items. refresh and collapsing drop that cache so the next getChildren rebuilds it.
 * setSortOrder re-sorts the cached list only. The title, count text, visibility and status label
 * are all derived from the wrapped group. Equality and hashing follow the wrapped group instance.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

/**
 * Base class for container types.
 *
 */
public abstract class GroupNode extends TreeNode {

	/** 
	 * Set when the platform service reports version 1.
	 */
	static boolean compact;
	
	private final FileGroup group;
	private SortKey sortOrder;
	private ArrayList items;
	
	static {
		// Evaluated once, at class initialization, so the PlatformInfo service must already be
		// registered before GroupNode is first loaded.
		compact = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
	}

	public GroupNode(GroupTreeView facade,
					 FileGroup group) {
		// forceExpanded is passed as true, so TreeNode.isExpanded reports this node collapsed
		// exactly when its expanded flag is false. That flag starts from the group's own expanded
		// state.
		super(facade, group.isExpanded(), true);
		this.group = group;
		this.sortOrder = SortKey.DEFAULT;
	}

	public boolean isVisible() {
		// Calling this builds and sorts the children if they are not cached yet.
		return this.getChildren().size() > 0 ||
			   this.group.getStatus() != null;
	}

	public String getName() {
		if (!this.group.isSortable()) {
			return getTitle();
		}
		// For example, a sortable group titled "Photos" with 12 items gives "Photos (12)".
		return new StringBuilder(getTitle())
					.append(" ")
					.append("(")
					.append(getCountText())
					.append(")").toString();
	}

	public String getTitle() {
		return this.group.getTitle();
	}

	/**
	 * Lazy groups show a localized "many" text instead of a number. Other groups show
	 * getFirstIndex. When that is -1, the count falls back to the loaded children if they are
	 * built, and otherwise to the group size. Non-sortable groups give an empty string.
	 */
	public String getCountText() {
		if (this.group.isSortable()) {
			if (this.group.isLazy()) {
				return Messages2.getString("MGroup.many"); //$NON-NLS-1$
			} else {
				// Without a known count, use the loaded items,
				// or the group size if none are loaded.
				int count = this.group.getFirstIndex();
				if (count == -1) {
					count = this.items == null ? group.size() : this.items.size();
				}
				return Integer.toString(count);
			}
		}
		return "";
	}
	
	public boolean isReadOnly() {
		return group.isSelectable();
	}
	
	public String getSeparatorText() {
		// The show-more text takes precedence over the notifications text. Any other group has no
		// separator.
		if (isShowMore()) {
			return Messages2.getString("Separator.showmore"); //$NON-NLS-1$
		}
		if (getFacade().getGroup() instanceof NotificationsPage) {
			return Messages2.getString("Separator.removeNotifications");
		}
		return null;
	}

	/**
	 * On a show-more group, opens the context for the group's file item. On a notifications page,
	 * consumes each child's notification and then collapses the group. Collapsing runs refresh, so
	 * the next getChildren rebuilds the list without the consumed notifications. A ClientException
	 * stops the loop at that item and is reported through the main facade.
	 */
	public void performAction() {
		try {
			if (isShowMore()) {
				getFacade().getMainFacade().getSessionFacade().openContext(this.group.getFileItem());
			} else if (getFacade().getGroup() instanceof NotificationsPage) {
				// getChildren may build and sort the children here if they are not cached.
				for (ViewItem item : (ArrayList<ViewItem>)getChildren()) {
					item.consumeNotification(null, true, true);
				}
				if (isExpanded()) {
					// Collapse the group, which also refreshes it.
					this.toggleExpanded();
				}
			}
		} catch (ClientException ce) {
			getFacade().getMainFacade().reportError(new ErrorEvent(ce));
		}
	}
	
	public boolean isShowMore() {
		return this.group.hasView();
	}

	/**
	 * Returns null when the group has no status. Otherwise the label is named after the status.
	 */
	public ActionItem getLabel() {
		final HomeContainerType statusIncident = this.group.getStatus();
		if (statusIncident == null) {
			return null;
		}
		return new ActionItem(statusIncident.getName(), true);
	}

	/**
	 * This is the group's own size, not the number of built children, which the last index can cut
	 * short.
	 */
	public int size() {
		return this.group.size();
	}

	/**
	 * Built once from the group's item list, limited by getLastIndex, sorted, and then cached
	 * until refresh or collapse.
	 */
	public ArrayList getChildren() {
		ArrayList items = this.items;
		if (items == null) {
			items = sortItems(buildItems(this.group.getItemList(), this.group.getLastIndex()));
			this.items = items;
		}
		return items;
	}

	/**
	 * Changes the sort order of the list.
	 */
	public void setSortOrder(SortKey newSortOrder, boolean force) {
		// With force set, the list is re-sorted even when the key is unchanged. When nothing is
		// cached yet, only the key is stored and it applies at the next build.
		if (force || this.sortOrder != newSortOrder) {
			this.sortOrder = newSortOrder;
			resort();
		}
	}
	
	/**
	 * Calls register on each cached item but keeps the cache itself.
	 */
	public void clearItems() {
		if (this.items != null) {
			for (ViewItem item : (ArrayList<ViewItem>)this.items) {
				item.register();
			}
		}
	}

	public void refresh() {
		// SWT returns a current Display only on the UI thread, so this must be called there. The
		// check runs only when assertions are enabled.
		assert Display.getCurrent() != null;
		// Dropping the cache makes the next getChildren rebuild the children from the group.
		this.items = null;
	}

	private SortKey getSortOrder() {
		// Guards against a null key passed to setSortOrder, which falls back to the default order.
		return this.sortOrder == null ? SortKey.DEFAULT : this.sortOrder;
	}

	private void resort() {
		if (this.items != null) {
			this.items = sortItems(this.items);
		}
	}
	
	/**
	 * Sorts the given list in place and returns that same list. Every key except DEFAULT puts its
	 * key comparator inside FolderFirstComparator, then LinkAwareComparator, then
	 * TimeLimitedComparator. The REVERSE_ keys wrap only the inner key comparator in
	 * ReversedComparator and leave the outer wrappers as they are.
	 */
	private ArrayList sortItems(ArrayList entries) {
		try {
		switch (getSortOrder()) {
		case NAME:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new NameComparator()))));
			break;
		case DEFAULT:
			// DEFAULT uses only the folder-first comparator, with no key comparator inside it and
			// no time limit.
			Collections.sort(entries, new FolderFirstComparator(null));
			break;
		case INSERTION_DATE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new LongValueComparator(getFacade().getTimeout())))));
			break;
		case MODIFICATION_DATE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new TimestampComparator2()))));
			break;
		case TYPE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new RankComparator()))));
			break;
		case SIZE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new SizeComparator(getFacade().getTimeout())))));
			break;
		case FAVORITE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new FavoriteComparator()))));
			break;
		// CommentCountComparator already ranks higher comment counts first.
		case COMMENTS:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new CommentCountComparator()))));
			break;
		case EXTRAS_ISO:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new IntegerValueComparator()))));
			break;
		case EXTRAS_EXPOSURE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ExposureComparator()))));
			break;
		case EXTRAS_APERTURE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ApertureComparator()))));
			break;
		case EXTRAS_FOCAL_LENGTH:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new NumericPrefixComparator()))));
			break;
		case EXTRAS_MODEL:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new SecondaryTextComparator()))));
			break;
		case EXTRAS_LENS:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new TextValueComparator()))));
			break;
		case EXTRAS_RESOLUTION:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new AreaComparator()))));
			break;
		case EXTRAS_TAKEN:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new LongValueComparator2()))));
			break;
		case EXTRAS_ARTIST:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ArtistComparator()))));
			break;
		case EXTRAS_ALBUM:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new AlbumComparator()))));
			break;
		case EXTRAS_GENRE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new StringValueComparator()))));
			break;
		case EXTRAS_YEAR:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ShortValueComparator()))));
			break;
		// NOTIFICATIONS sorts with the same favorite comparator as FAVORITE.
		case NOTIFICATIONS :
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new FavoriteComparator()))));
			break;
		case REVERSE_NAME:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new NameComparator())))));
			break;
		case REVERSE_INSERTION_DATE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new LongValueComparator(getFacade().getTimeout()))))));
			break;
		case REVERSE_MODIFICATION_DATE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new TimestampComparator2())))));
			break;
		case REVERSE_TYPE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new RankComparator())))));
			break;
		case REVERSE_SIZE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new SizeComparator(getFacade().getTimeout()))))));
			break;
		case REVERSE_FAVORITE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new FavoriteComparator())))));
			break;
		case REVERSE_COMMENTS:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new CommentCountComparator())))));
			break;
		case REVERSE_EXTRAS_ISO:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new IntegerValueComparator())))));
			break;
		case REVERSE_EXTRAS_EXPOSURE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new ExposureComparator())))));
			break;
		case REVERSE_EXTRAS_APERTURE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new ApertureComparator())))));
			break;
		case REVERSE_EXTRAS_FOCAL_LENGTH:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new NumericPrefixComparator())))));
			break;
		case REVERSE_EXTRAS_MODEL:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new SecondaryTextComparator())))));
			break;
		case REVERSE_EXTRAS_LENS:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new TextValueComparator())))));
			break;
		case REVERSE_EXTRAS_RESOLUTION:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new AreaComparator())))));
			break;
		case REVERSE_EXTRAS_TAKEN:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new LongValueComparator2())))));
			break;
		case REVERSE_EXTRAS_ARTIST:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new ArtistComparator())))));
			break;
		case REVERSE_EXTRAS_ALBUM:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new AlbumComparator())))));
			break;
		case REVERSE_EXTRAS_GENRE:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new StringValueComparator())))));
			break;
		case REVERSE_EXTRAS_YEAR:
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new ShortValueComparator())))));
			break;
		case REVERSE_NOTIFICATIONS :
			Collections.sort(entries, new TimeLimitedComparator(new LinkAwareComparator(
					new FolderFirstComparator(new ReversedComparator(new FavoriteComparator())))));
			break;
		}
		} catch (AppRuntimeException e) {
		}
		// When an AppRuntimeException interrupts the sort, the list is returned in whatever order
		// the sort left it.
		return entries;
	}
	
	/**
	 * Items that createItem returns as null are skipped and are not counted. NOTOK items are added
	 * but do not use up the limit. For example, with a limit of 2 and items ok, NOTOK, ok, more,
	 * the result is the first three items. A limit of 0 or less still keeps the first counted
	 * item, because the check comes after the decrement.
	 */
	private ArrayList buildItems(Collection entries, int limit) {
		// Items in the NOTOK state don't count against the limit.
		final ArrayList res = new ArrayList(entries.size());
		for (Iterator<Item> iter = entries.iterator(); iter.hasNext(); ) {
			final ViewItem entryInfo = createItem(getFacade(), iter.next());
			if (entryInfo == null) {
				continue;
			}
			res.add(entryInfo);
			if (!(entryInfo.getState() == LoadState.NOTOK)) {
				limit--;
				if (limit <= 0) {
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * Drops the loaded items when collapsing.
	 */
	public void toggleExpanded() {
		// Clears the cache before the base class flips the flag and refreshes the view, so a
		// collapsed group holds no stale children.
		if (isExpanded()) {
			refresh();
		}
		super.toggleExpanded();
	}

	protected abstract ViewItem createItem(ItemModel facade, Item entry);

	public boolean equals(Object o) {
		// Two nodes are equal only when they wrap the same FileGroup instance. hashCode follows
		// that group, so equal nodes hash alike.
		if ((o instanceof GroupNode) &&
			(((GroupNode)o).group == this.group)) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return this.group.hashCode();
	}
}
