package app.ui;

/**
 * Accepts a pending relation: a group invitation (typeKey with the contact and an optional text) or a member that joined a room (the room, the member and the group key). An operation registered as operation 171 in PacketFactory5; see OpaqueOperation.
 */
public class AcceptTransaction extends OpaqueOperation {

	public AcceptTransaction() {
	}

	public AcceptTransaction(ElementKey typeKey, ElementKey contactId, String text) {
		super(typeKey, contactId);
	}

	public AcceptTransaction(ChatRoom room, ElementKey target, ElementKey groupKey) {
		super(room);
	}

	public AcceptTransaction(ChatRoom room, ElementKey target, Key2 groupKey) {
		super(room);
	}

	@Override
	public short getType() {
		return 171;
	}
}
