package app.ui;

/**
 * Follows the store applying a group invite (KeyGrant) to the group's record, which joins the
 * user to a group of the older kind (GroupElement.applyToMember without an engine): the group is
 * opened with the member the invite names, and the outcome reported to the outer callback as the
 * group's; a failure becomes an ElementSecurityException of the group.
 */
class JoinHandler implements ElementCallback {
	final GroupElement group;

	private final KeyGrant grant;

	private final ElementCallback outer;

	JoinHandler(GroupElement group, KeyGrant grant, ElementCallback outer) {
		this.group = group;
		this.grant = grant;
		this.outer = outer;
	}

	public void onElementUpdated(Element2 element) throws ElementException {
		try {
			join(element);
			outer.onElementUpdated(group);
		} catch (ElementSecurityException e) {
			outer.onErrorReceived(new ElementSecurityException(group, e));
		}
	}

	public void onElementVerified(Element2 element) throws ElementException {
		try {
			join(element);
			outer.onElementVerified(group);
		} catch (ElementSecurityException e) {
			outer.onErrorReceived(new ElementSecurityException(group, e));
		}
	}

	/**
	 * The group's record arrives with the invite applied (KeyGrant.process): the member the invite
	 * names, opened with the invite's key, opens the group.
	 */
	private void join(Element2 element) throws ElementSecurityException {
		GroupMember member = ((GroupRecord) element).getCurrentMember();
		if (member == null)
			throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), group);
		if (!member.isReadable())
			member.unlockWith(grant.getPayload());
		group.acceptKey(member);
	}

	public void onErrorReceived(ElementException error) {
		outer.onErrorReceived(new ElementSecurityException(group, error));
	}

	@Override
	public String toString() {
		return "JoinHandler " + grant.getOwnerKey();
	}
}
