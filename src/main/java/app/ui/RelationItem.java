package app.ui;

/**
 * Displays a relation request with accept and ignore links.
 */
public class RelationItem extends FileRow {
	private FriendRequest relation;

	public RelationItem(ItemModel facade, Item entry,
			FriendRequest relation, TreeNode parent) {
		super(facade, entry, parent);
		this.relation = relation;
	}

	/**
	 * No data to show.
	 */
	@Override
	protected BarItem[] createRows() {
		return new BarItem[0];
	}

	/**
	 * Forwards.
	 */
	@Override
	public void onResult(SyncElement source, EventType changeType, Object detail) {
		super.onResult(source, changeType, detail);
	}

	/**
	 * Uses the entity's display name if this is an incoming friend request.
	 */
	@Override
	public String getName() {
		// Incoming requests show the entity's display name and fall back to the default name if it
		// cannot be read.
		if (relation.isIncomingFriendRequest()) {
			try {
				return getEntity().getDisplayName();
			} catch (ItemException e) {
				return super.getName();
			}
		} else {
			return super.getName();
		}
	}

	public String getMessage() {
		return relation.getMessageText();
	}

	@Override
	public void navigateHome() {
		((ItemModel) getFacade()).getMainFacade()
				.getSessionFacade().openItem(relation.getMessageTarget());
	}

	/**
	 * Selects the current relation item.
	 */
	public void select() {
		((GroupTreeView) getFacade()).selectRow(this);
	}

	/**
	 * Builds request approval link.
	 * @return Link text.
	 */
	public String getAcceptLinkText() {
		return Messages2.getString("Admin.SetLinkTag",  Messages2.createLink(LinkType.INTERNAL, "accept"), getAccept());
	}

	/**
	 * @return the text for a sender's "accept" link.
	 */
	public String getAccept() {
		// Responding requests get "accept". Others get "ok".
		return relation.canRespond() ? Messages2.getString("Relation.Accept") : Messages2.getString("Relation.Ok");
	}

	/**
	 * @return the text for a sender's "ignore" link.
	 */
	public String getIgnoreLinkText() {
		// Null when the request cannot be responded to, so callers must handle a missing link.
		return relation.canRespond() ? Messages2.getString("Admin.SetLinkTag", 
				Messages2.createLink(LinkType.INTERNAL, "ignore"), getIgnoreText())
				: null;
	}

	/**
	 * @return the text for a sender's "ignore" link.
	 */
	public String getIgnoreText() {
		return relation.canRespond() ? Messages2.getString("Relation.Ignore") : null;
	}

	/**
	 * Accepts a request. When the request needs an age check, this first asks
	 * the user for confirmation.
	 */
	public void accept() {
		try {
			try {
				if (relation.canRespond()) {
					// A pending join asks for confirmation first. Declining aborts silently via
					// TaskAbortException.
					if (relation.isJoinRequestPending()) {
						String title = Messages2.getString("Group.agecheck.title");
						String message = Messages2.getString("Group.agecheck.msg",
								relation.getRecipient().getNameString());
						if (!ServiceLocator.getUi().confirm(getWindowControl(), title, message)) {
							throw new TaskAbortException();
						}
					}
					// true means accept. Only a GroupFolder recipient leads to opening its view.
					relation.respond(((ItemModel) getFacade()).getMainFacade(),
							true, null);
					// jump to accepted folder
					SecuredEntry recipient = relation.getRecipient();
					if (recipient instanceof GroupFolder) {
						((ItemModel) getFacade()).getMainFacade()
								.getSessionFacade().openContext(new ContentView(
										(GroupFolder) recipient,
										ViewType.GROUPS_GROUP,
										Perspective.GROUPS));
					}
				} else {
					// Requests that cannot be responded to are only confirmed.
					relation.confirm(((ItemModel) getFacade()).getMainFacade(), null);
				}
			} catch (ItemException e) {
				// Wrapped so one handler shows all item errors.
				throw new ErrorEvent(e);
			}
		} catch (TaskAbortException ta) {
			// ignoring
		} catch (ErrorEvent fe) {
			((BrowserWindow) ((ItemModel) getFacade()).getMainFacade().getListener()).report(fe);
		}
	}

	/**
	 * Ignores a request.
	 */
	public void ignore() {
		try {
			try {
				// Only checked with assertions enabled. Otherwise respond is called regardless.
				assert (relation.canRespond());
				relation.respond(((ItemModel) getFacade()).getMainFacade(),
						false, null);
			} catch (ItemException e) {
				throw new ErrorEvent(e);
			}
		} catch (ErrorEvent e) {
			((ItemModel) getFacade()).getMainFacade().reportError(e);
		}
	}

	/**
	 * @return the relation recipient name, single-line and surrounded with double quotes.
	 */
	public String getQuotedMessage() {
		String display = relation.getRecipientName();
		if (display == null)
			return null;
		// Line breaks and tabs become spaces to keep one line, so "a\nb" becomes "a b" in double
		// quotes.
		return '"' + (display.replace('\n', ' '))
			.replace('\t',' ')
			.replace('\r',' ') + '"' ;
	}
}
