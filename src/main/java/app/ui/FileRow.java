/*
 * A tree row for an Item that reacts to sync events, decides whether its icon may be the item's
 * own image, and supplies text and bar items for display. The static lightMode flag is shared with
 * FileIcons.getLargeIcon. createContents uses isAccessible to choose between
 * FileIcons.getEntryIcon and the large default icon. createRows fills up to four bar items in a
 * five-slot array.
 */
package app.ui;

public class FileRow extends ViewItem {

	/**
	 * Static, so every row and every FileIcons.getLargeIcon call sees the same value.
	 */
	public static boolean lightMode = false;

	public FileRow(final ItemModel context, final Item item, final TreeNode parent) {
		super(context, item, parent);
	}

	/**
	 * Does nothing unless the row is in use. Transfer events only refresh progress, and a MESSAGE
	 * event casts its data to String. Any other type marks the row stale and forwards the event to
	 * the facade when one is set.
	 */
	public void onResult(final SyncElement entry, final EventType type, final Object data) {
		if (isInUse()) {
			switch (type) {
			case TRANSFER_PROGRESS:
			case TRANSFER_STATE:
				getActions().fireTransferProgress();
				break;
			case MESSAGE:
				getActions().showMessageDefault((String) data);
				break;
			default:
				markStale();
				final ItemModel viewer = (ItemModel) getFacade();
				if (viewer != null) {
					viewer.onEvent(this, type);
				}
				break;
			}
		}
	}

	@Override
	public void setSelected(final boolean selected) {
		super.setSelected(selected);
	}

	/**
	 * Returns false unless the load state is OK. Remote folders are also refused when cloud is
	 * disabled. Otherwise the result depends on the node's age compared with the model's timeout.
	 * A null node or an ItemException gives false.
	 */
	public boolean isAccessible() {
		try {
			if (getState() != LoadState.OK) {
				return false;
			}
			final AbstractItemNode entry = getItem().getNode();
			if (!FileIcons.isCloudEnabled() && (entry instanceof RemoteFolder)) {
				return false;
			}
			if (entry != null) {
				return entry.isOlderThan(((ItemModel) getFacade()).getTimeout());
			}
			return false;
		} catch (final ItemException e) {
			return false;
		}
	}

	public boolean showsDetails() {
		return !getContents().isIcon();
	}

	@Override
	protected CellValue createContents() throws ItemException {
		if (isAccessible()) {
			return FileIcons.getEntryIcon(getItem());
		}
		// Rows that are not accessible show the large default icon for the entity instead of a
		// thumbnail.
		return FileIcons.getDefaultIcon(getEntity(), true);
	}

	public String getFirstValue() {
		final ValueList values = getItem().getListener();
		// Only a RelationValue listener yields a value, namely its first entry, so that array must
		// not be empty.
		if (values instanceof RelationValue) {
			return ((RelationValue) values).getValues()[0];
		}
		return null;
	}

	public String getOwnerName() {
		try {
			final AbstractItemNode entity = getEntity();
			final String tags = entity.getTagsText();
			// For kind 1, the full content and the tags are joined with ", ". Otherwise the tags
			// are returned if present, then a RemoteUser's name, and in all other cases null.
			if (entity.getKind() == 1) {
				return Formatter.joinNonEmpty(entity.getFullContent(), ", ", tags);
			}
			if (tags != null) {
				return tags;
			}
			if (entity instanceof RemoteUser) {
				final SafeName userName = ((RemoteUser) entity).getUserName();
				return userName == null ? null : userName.getName();
			}
		} catch (final ItemException e) {
			// ignore
		}
		return null;
	}

	public String getLinkTag() {
		try {
			final AbstractItemNode entity = getEntity();
			// Files get the link-tag message built from an internal link and the info text. Users
			// with zero friends get a fixed message. Everything else gets the info text, and any
			// error gives an empty string.
			if (isFile()) {
				return Messages2.getString("Admin.SetLinkTag", //$NON-NLS-1$
						Messages2.createLink(LinkType.INTERNAL, "views"), getInfo());
			}
			if (entity instanceof RemoteUser) {
				if (((RemoteUser) entity).getFriendCount() == 0) {
					return Messages2.getString("ViewFile.21"); //$NON-NLS-1$
				}
				return getInfo();
			}
			return getInfo();
		} catch (final ItemException e) {
			return ""; //$NON-NLS-1$
		}
	}

	public boolean isFile() throws ItemException {
		return getEntity() instanceof ManagedFile;
	}

	/**
	 * Groups get a public or non-public label, users get their country's display name or an empty
	 * string, and all other entities get their display name.
	 */
	private String getInfo() throws ItemException {
		final AbstractItemNode entity = getEntity();
		if (entity instanceof GroupFolder) {
			return getGroupInfo((GroupFolder) entity);
		}
		if (entity instanceof RemoteUser) {
			final Country country = ((RemoteUser) entity).getCountry();
			return country == null ? "" : country.getDisplayName(); //$NON-NLS-1$
		}
		return getEntity().getDisplayNameOrDefault();
	}

	private String getGroupInfo(final GroupFolder gf) {
		try {
			if (gf.isPublic()) {
				return Messages2.getString("ViewFile.19");//$NON-NLS-1$
			}
			return Messages2.getString("ViewFile.20");//$NON-NLS-1$
		} catch (final ItemException e) {
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	protected BarItem[] createRows() {
		int pos = 0;
		final BarItem[] items = new BarItem[5];

		try {
			// An AccessDeniedException skips the notification row, just as a request that is not
			// accepted does.
			if (getRequestHandler().isAccepted()) {
				items[pos] = new NotificationItem(this, pos++);
			}
		} catch (final AccessDeniedException e) {
			// no notification
		}
		items[pos] = new FavoriteItem(this, pos++);
		// the remaining rows always start at index 2
		pos = 2;
		// The favorite sits at index 1 after a notification and at index 0 without one, in which
		// case index 1 stays null. Index 4 is never filled.
		items[pos] = createRow(pos++);
		items[pos] = new CommentsActionItem(((ItemModel) getFacade()).getMainFacade().getSidebarFacade(),
				this, pos++);
		return items;
	}
}
