package app.ui;

/**
 * Follows the store applying a group invite (KeyGrant) to the group's element, which joins the
 * user to the group (GroupElement.applyToMember without a membership). The outcome is reported
 * to the outer callback as the group's; a failure becomes an ElementSecurityException of the
 * group.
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
		outer.onElementUpdated(group);
	}

	public void onElementVerified(Element2 element) throws ElementException {
		outer.onElementVerified(group);
	}

	public void onErrorReceived(ElementException error) {
		outer.onErrorReceived(new ElementSecurityException(group, error));
	}

	@Override
	public String toString() {
		return "JoinHandler " + grant.getOwnerKey();
	}
}
