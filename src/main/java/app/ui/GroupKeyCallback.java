/*
 * Bridges a member-record fetch and the caller's callback. When the member's page entry arrives,
 * it refreshes the engine's member from that entry and opens the folder keys through acceptKey. It
 * then reports the group itself, not the fetched record, to the outer callback. Security failures
 * and fetch errors both reach the outer callback wrapped in an ElementSecurityException for the
 * group.
 */
package app.ui;

class GroupKeyCallback implements ElementCallback {
	final GroupElement group;
	private final ChatRoom groupView;
	private final Membership member;
	private final ElementCallback outer;

	GroupKeyCallback(final GroupElement groupElement,
			final ChatRoom groupView, final Membership m,
			final ElementCallback outer) {
		this.group = groupElement;
		this.groupView = groupView;
		this.member = m;
		this.outer = outer;
	}

	@Override
	public void onElementUpdated(final Element2 s) throws ElementException {
		try {
			this.applyMember(this.groupView, this.member, s);
			this.outer.onElementUpdated(this.group);
		} catch (ElementSecurityException e) {
			this.outer.onErrorReceived(
					new ElementSecurityException(this.group, e));
		}
	}

	@Override
	public void onElementVerified(final Element2 s) throws ElementException {
		try {
			// A security failure here is passed to the outer callback as an error.
			this.applyMember(this.groupView, this.member, s);
			this.outer.onElementVerified(this.group);
		} catch (ElementSecurityException e) {
			this.outer.onErrorReceived(
					new ElementSecurityException(this.group, e));
		}
	}

	private void applyMember(ChatRoom cell, Membership membership, final Element2 s)
			throws ElementSecurityException {
		// The fetched element must be a PageEntry, because its member key selects the engine
		// member.
		PageEntry entry = (PageEntry) s;
		ElementKey key = entry.getMemberKey();
		GroupMember m = this.group.getEngine().memberFor(key);
		m.refreshFromRecord(cell, membership, entry);
		this.group.acceptKey(m);
	}

	@Override
	public void onErrorReceived(final ElementException error) {
		// A permanent error also asks the group view to schedule a sync of the failed object
		// before the error is forwarded.
		if (error.isPermanent()) {
			this.groupView.scheduleSync(error
					.getObjectId());
		}
		this.outer.onErrorReceived(
				new ElementSecurityException(this.group, error));
	}

}
