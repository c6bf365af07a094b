package app.ui;

class InvitationFetcher implements ElementMatcher, ElementCallback
{
	final FriendRequest request;
	private final GroupFolder group;
	private ElementKey key;
	private Key2 input;
	
	public InvitationFetcher(FriendRequest r, GroupFolder node) {
		request = r;
		group = node;
	}
	
	public void subscribe(ElementKey key) {
		Services2.getManager().getDispatcher().fetch(null, new KeyPair(group.getKey(), key), this);
	}
	
	/**
	 * Nothing is stored for a virtual (detached) group. process relies on key and input being set here
	 * before it runs.
	 */
	public void onElementUpdated(Element2 elem) {
		// the group itself arrives here too, once process has opened it with the entry's key
		if (!(elem instanceof PageEntry))
			return;
		PageEntry entry = (PageEntry)elem;
		if (!group.isVirtual()) {
			try {
				key = entry.getMemberKey();
				
				input = entry.lookupKey(Services2.getConfig().getAccount().getPrivateKey());

				entry.getStore().addListener(new KeyPair(group.getKey()), new ArrivalHandler(this, this));
			}
			catch (ProtocolException3 ex) {}
			catch (ElementException ex) {}
		}
	}
	public void onErrorReceived(ElementException err) {}
	/**
	 * A verified element is handled the same way as an updated one.
	 */
	public void onElementVerified(Element2 elem) { onElementUpdated(elem); }
	
	public void process(Element2 elem) throws ElementSecurityException {
		try {
			GroupElement e = (GroupElement)elem;
			
			GroupMember m = e.getKeyFor(key, false);
			m.unlockWith(input);
			
			// The member is unlocked with the looked-up key; its shared key then opens the folder
			// key chain, whose folder key is the group's own key.
			e.unlockWith(e.getFolderData().deriveFolderKey(m.getPublicKey()));
		}
		catch (ElementSecurityException ese) {
			// Security exceptions pass through unchanged; other failures are wrapped, and only the
			// protocol case keeps its cause.
			throw ese;
		}
		catch (ElementException ex) {
			throw new ElementSecurityException(elem);
		}
		catch (ProtocolException3 ex) {
			throw new ElementSecurityException(elem, ex);
		}
	}

	/**
	 * Every key matches.
	 */
	public boolean matches(ElementKey key) {
		return true;
	}
}
