package app.ui;

/**
 * Sends a group invitation to a user, or a join request from the current user, with a text (see GroupFolder.invite). An operation registered as operation 175 in PacketFactory5; see OpaqueOperation.
 */
public class SendRequest extends OpaqueOperation {

	public SendRequest() {
	}

	public SendRequest(ElementKey group, ElementKey user, String comment) {
		super(group, user);
	}

	@Override
	public short getType() {
		return 175;
	}

	/** The feedback receives the outcome of the request (see Transaction2.setDispatcher). */
	public void setFeedback(Callback3 feedback) {
		setDispatcher(feedback);
	}
}
