package app.ui;

import java.util.Locale;

/**
 * A recipient of an invitation (an e-mail contact or a known user). invite or inviteWithMessage
 * sends the invitation; afterwards the result can be read for the summary.
 */
public interface Invitable {

	/** The address or id that names the recipient. */
	String getIdentifier();

	String getName();

	/** The line shown while the invitation is sent. */
	String getInvitingText();

	/** Invites the recipient to join (as a friend) with the given message. */
	void invite(Locale locale, String message) throws ErrorEvent;

	/** Invites the recipient to the given group or folder; returns the result line. */
	String inviteWithMessage(Locale locale, SecuredEntry source, String message) throws ErrorEvent;

	/** True when the recipient stands for several users (a list). */
	boolean isMultiple();

	/** True when the recipient was already a member or friend, so nothing new was sent. */
	boolean isAdded();

	/** True when an invitation went out. */
	boolean isSent();

	/** The result line of the last invitation. */
	String getResultMessage();

	/** How many of the recipient's users were already friends. */
	int getAlreadyCount();

	/** How many of the recipient's users were already members. */
	int getAddedCount();
}
