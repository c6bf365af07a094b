/*
 * Models one relation request between a sender and the other party of a Relation, and classifies
 * it into a RelationType. That type drives the summary, the message text and the message target.
 * The constructor resolves both parties and an optional creator group. For a non-virtual
 * GroupFolder recipient that has a reference in the relation, it also starts an InvitationFetcher.
 * respond either adds an entry on the sender to accept or sends a DECLINES notice, and confirm
 * sends a CONFIRMED notice; both notices are signed with the sender's default key.
 */
package app.ui;

public class FriendRequest extends ValueList
{
	private final SecuredEntry sender;
	private final SecuredEntry recipient;
	private SecuredEntry group;
	private RelationType kind;
	private final Relation context;

	public FriendRequest(ElementKey key, Relation context) {
		this.context = context;
		assert context != null;

		sender = (SecuredEntry)ItemManager.getInstance().getItemRef(new KeyPair(key));
		sender.activate();
		
		
		recipient = (SecuredEntry)ItemManager.getInstance().getItemRef(new KeyPair(context.other(key)));
		
		// The fetcher is only started for a real group recipient that the relation references, and
		// it is not stored here.
		if (recipient instanceof GroupFolder && !recipient.isVirtual()) {
			ElementKey eref = context.refOf(recipient.getKey());
			if (eref != null)
				new InvitationFetcher(this, (GroupFolder)recipient).subscribe(eref);
		}
		
		// group stays null when the relation has no creator, and the describe methods then receive
		// that null.
		if (context.getCreator() != null) {
			group = (SecuredEntry)ItemManager.getInstance().getItemRef(new KeyPair(context.getCreator()));
		}
		
		// The kind depends on which side satisfies isTypeTwelveOrThirteen and on whether the
		// relation already connects the sender. For example, such a sender that is connected gives
		// SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION, while two ordinary, unconnected keys give
		// OTHER_WANTS_TO_BE_FRIENDS.
		if (key.isTypeTwelveOrThirteen()) {
			kind = context.isConnectedTo(key)
			? RelationType.SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION
			: RelationType.SOME_GUY_WANTS_TO_JOIN_A_GROUP;
		}
		else
		if (context.other(key).isTypeTwelveOrThirteen()) {
			kind = context.isConnectedTo(key)
			? RelationType.YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED
			: RelationType.YOU_HAVE_BEEN_INVITED_TO_A_GROUP;
		}
		else {
			kind = context.isConnectedTo(key)
			? RelationType.OTHER_IS_NOW_YOUR_FRIEND
			: RelationType.OTHER_WANTS_TO_BE_FRIENDS;
		}
	}
	
	public boolean isIncomingFriendRequest() {
		return kind.equals(RelationType.OTHER_WANTS_TO_BE_FRIENDS);
	}

	public boolean isAccepted() {
		return context.isActionable(sender.getKey());
	}
	
	public String getSummary() throws ItemException {
		return kind.describeBalloon(sender, recipient, group, 500);
	}
	
	public String getRecipientName() {
		return context.messageFor(context.other(sender.getKey()));
	}

	public SecuredEntry getMessageTarget() {
		return kind.pickRelated(sender, recipient, group);
	}
	
	public String getMessageText() {
		return kind.describe(sender, recipient, group);
	}
	
	public void respond(FailureReporter component, boolean accept, String response) throws ItemException {
		// Callers are expected to check canRespond first; this assertion only fires when
		// assertions are enabled.
		assert context.isUndecided(sender.getKey());
		
		if (accept) {
			sender.addEntry(component, context, recipient.getKey(), response);
		}
		else {
			decline(component, response);
		}
	}
	
	public void decline(FailureReporter component, String response) throws ItemException
	{
		try {
			ElementKey key = sender.getKey();
			
			FolderAccess fa = (FolderAccess)sender.getEntity();
			Signature ds = fa.getDefaultKey();
			
			// The notice names the sender key, its reference in the relation and the other party;
			// an ElementException from this path is rethrown as ItemException.
			Services2.getConfig().send(
				new ExceptionFeedbackConverter(component),
				new RelationNotice(key, context.refOf(key), context.other(key), response, RelationState.DECLINES),
				ds);
		}
		catch (ElementException ee) {
			throw new ItemException(ee);
		}
	}
	
	public void confirm(FailureReporter component, String response) throws ItemException {
		try {
			ElementKey key = sender.getKey();
			
			FolderAccess fa = (FolderAccess)sender.getEntity();
			Signature ds = fa.getDefaultKey();

			Services2.getConfig().send(new ExceptionFeedbackConverter(component),
				new RelationNotice(key, context.refOf(key), context.other(key), response, RelationState.CONFIRMED),
				ds);
		}
		catch (ElementException ee) {
			throw new ItemException(ee);
		}
	}
	
	public SecuredEntry getRecipient() { return recipient; }
	@Override
	public int count() { return 0; }
	@Override
	public String getValue(int i) { return null; }
	
	@Override
	public String toString() {
		try {
			return sender.getNameString()+" to "+recipient.getNameString()+": "+context;
		}
		catch (ItemException ex) {
			return "...";
		}
	}

	public boolean canRespond() {
		return context.isUndecided(sender.getKey());
	}
	
	public void declineQuietly() {
		// Passes null for both the reporter and the response text, and drops any ItemException.
		try { decline(null, null); } catch (ItemException ee) {}
	}

	public boolean isJoinRequestPending() throws ItemException {
		// Pending only for an unconnected join request whose sender is hidden.
		if (kind == RelationType.SOME_GUY_WANTS_TO_JOIN_A_GROUP && sender.isHidden())
			return true;
		else
			return false;
	}
}
