package app.ui;

/**
 * Delivers overlay messages addressed to a user (RecipientMessage, e.g. the element stamps a
 * transaction sends to the other owners) to that user's machines.
 */
public interface UserMessageService {
	void routeRequest(RecipientMessage message);
}
