package app.ui;

/**
 * The servers' answer to a relation notice (a friend or group answer sent by UserManager.send):
 * the relation as it now stands goes to the session's relation manager, and the outcome to the
 * feedback, when there is one.
 */
class RelationReply implements ElementHandler {
	private final Session3 session;
	private final ExceptionFeedbackConverter feedback;

	RelationReply(Session3 session, ExceptionFeedbackConverter feedback) {
		this.session = session;
		this.feedback = feedback;
	}

	public void handleElement(Relation relation) {
		try {
			session.getFileStore().applyPends(relation);
		} catch (NotLoggedInException e) {
			// logged out meanwhile: there are no relations to update
		}
		if (feedback != null) {
			feedback.onDone();
		}
	}

	public void onError(ChainedIOException e) {
		if (feedback != null) {
			feedback.onError(e);
		}
	}

	public void onRemoteError(SerializableException e) {
		if (feedback != null) {
			feedback.onRemoteError(e);
		}
	}
}
