package app.ui;

import java.util.Locale;

/**
 * An e-mail contact as the recipient of an invitation. The server is first asked which users own
 * the address: those are already users (and, for a group, are invited to it directly). An address
 * no user owns gets an invitation e-mail sent through the server, as MailtoAction sends mail.
 */
public class EmailContactInvitable implements Invitable {

	/** The code of the identity service's coded request that sends an e-mail (see MailtoAction). */
	private static final int SEND_MAIL = 4;

	private final EmailContact contact;
	private boolean added;
	private boolean sent;
	private int alreadyCount;
	private int addedCount;
	private String resultMessage = "";

	public EmailContactInvitable(EmailContact contact) {
		this.contact = contact;
	}

	public EmailContact getContact() {
		return contact;
	}

	@Override
	public String getIdentifier() {
		return contact.getIdentifier();
	}

	@Override
	public String getName() {
		return contact.getName();
	}

	@Override
	public String getInvitingText() {
		return contact.getIdentifier() + "\n";
	}

	/**
	 * Invites the owner of the address to the program, by an e-mail in the chosen language; users
	 * who have it already are counted instead, those among them who are friends apart.
	 */
	@Override
	public void invite(Locale locale, String message) throws ErrorEvent {
		reset();
		ElementKey[] users = findUsers();
		if (users.length > 0) {
			added = true;
			alreadyCount = countFriends(users);
			addedCount = users.length - alreadyCount;
			resultMessage = Messages2.getString(addedCount > 0 ? "Invitable.oneAlreadyLanladex" : "Invitable.oneAlreadyFriend");
			return;
		}
		sendMail(Messages2.getLocalized("Invitable.InviteTitle", locale), message);
	}

	/**
	 * Invites the owner of the address to source: users who own it are invited to the group
	 * directly, any other address gets the invitation by e-mail.
	 */
	@Override
	public String inviteWithMessage(Locale locale, SecuredEntry source, String message) throws ErrorEvent {
		reset();
		ElementKey[] users = findUsers();
		if (users.length > 0 && source instanceof GroupFolder) {
			try {
				for (int i = 0; i < users.length; i++) {
					((GroupFolder) source).invite(null, users[i], message);
				}
			} catch (ItemException e) {
				throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
			}
			added = true;
			addedCount = users.length;
			resultMessage = Messages2.getString(users.length == 1 ? "InviteToGroupDialog.InvitationFeedback.singular"
					: "InviteToGroupDialog.InvitationFeedback.plural", contact.getName(), source.getNameText());
			return resultMessage;
		}
		sendMail(Messages2.formatLocalized("InviteFriendToGroup.title", locale, source.getNameText()), message);
		return resultMessage;
	}

	@Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public boolean isAdded() {
		return added;
	}

	@Override
	public boolean isSent() {
		return sent;
	}

	@Override
	public String getResultMessage() {
		return resultMessage;
	}

	@Override
	public int getAlreadyCount() {
		return alreadyCount;
	}

	@Override
	public int getAddedCount() {
		return addedCount;
	}

	private void reset() {
		added = false;
		sent = false;
		alreadyCount = 0;
		addedCount = 0;
		resultMessage = "";
	}

	private ElementKey[] findUsers() throws ErrorEvent {
		try {
			ElementKey[] users = Services2.getConfig().findUsers(contact);
			return users == null ? new ElementKey[0] : users;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		} catch (ChainedIOException e) {
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		} catch (SerializableException e) {
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		}
	}

	/** The users among these who are friends of the signed-in user (RemoteUser.isLinked). */
	private static int countFriends(ElementKey[] users) {
		int friends = 0;
		for (ElementKey user : users) {
			if (ItemManager.getRootStore().getFolder().hasAccess(user)) {
				friends++;
			}
		}
		return friends;
	}

	/** Has the server mail the invitation and waits until it confirms. */
	private void sendMail(String subject, String body) throws ErrorEvent {
		MailSent done = new MailSent();
		try {
			Services2.getConfig().getTaskQueue().sendCoded(done, contact.getIdentifier(), subject,
					body == null ? "" : body, SEND_MAIL, ItemManager.getRootStore().getSignature());
			done.awaitResultInterruptibly();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		} catch (ChainedIOException e) {
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		} catch (SerializableException e) {
			throw new ErrorEvent(Messages2.getString("Invitable.MessageCouldNotSent"), e);
		}
		sent = true;
		resultMessage = Messages2.getString("Invitable.oneEmailInvitation");
	}

	/** Two invitables for the same address are one recipient. */
	@Override
	public boolean equals(Object o) {
		return o instanceof EmailContactInvitable && contact.equals(((EmailContactInvitable) o).contact);
	}

	@Override
	public int hashCode() {
		return contact.hashCode();
	}

	/** Signals the waiter once the server confirms the mail was sent. */
	private static final class MailSent extends ResponseFuture implements CodedListener {
		@Override
		public void onRequestsSent() {
			signal();
		}
	}
}
