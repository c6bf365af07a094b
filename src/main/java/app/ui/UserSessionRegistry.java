package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The users logged in on this machine, by their user id (the owner key of their account room):
 * Session3 registers the user at login with the requests channel and the account room, and
 * UserServices unregisters the key at logout. The element stamps of a commit for a user logged in
 * here are applied to this machine's stamp store; other messages for users (RecipientMessage) are
 * handed to the overlay transport that carries them to the recipients' machines, once one is
 * attached.
 */
public class UserSessionRegistry implements UserMessageService {
	private static final Logger log = LoggerFactory.getLogger(UserSessionRegistry.class);

	private final Map<ElementKey, Registration> sessions = new ConcurrentHashMap<ElementKey, Registration>();

	private volatile UserMessageService transport;

	public void register(Session3 session, PacketVisitor requests, ChatRoom account) {
		sessions.put(account.getOwnerKey(), new Registration(session, requests, account));
	}

	public void unregister(ElementKey userId) {
		sessions.remove(userId);
	}

	public boolean isRegistered(ElementKey userId) {
		return sessions.containsKey(userId);
	}

	/** The requests channel of a user logged in here, or null. */
	public PacketVisitor getRequests(ElementKey userId) {
		Registration registration = sessions.get(userId);
		return registration == null ? null : registration.requests;
	}

	/** The account room of a user logged in here, or null. */
	public ChatRoom getAccount(ElementKey userId) {
		Registration registration = sessions.get(userId);
		return registration == null ? null : registration.account;
	}

	/** Attaches the overlay that carries user messages to the recipients' machines. */
	public void setTransport(UserMessageService transport) {
		this.transport = transport;
	}

	public void routeRequest(RecipientMessage message) {
		// The new stamps of a commit for a user logged in here reach that user's store at once,
		// which fetches the newer versions; users elsewhere hear of the change from the server.
		if (message instanceof ElementStampMessage && isRegistered(message.getRecipientKey())) {
			ElementStampMessage stamps = (ElementStampMessage) message;
			Services2.getManager().getSyncEngine().applyStamps(stamps.getOwner(), stamps.getElements(), true);
			return;
		}
		UserMessageService overlay = transport;
		if (overlay == null) {
			log.debug("No overlay attached, dropping {}", message);
			return;
		}
		overlay.routeRequest(message);
	}

	private static final class Registration {
		final Session3 session;
		final PacketVisitor requests;
		final ChatRoom account;

		Registration(Session3 session, PacketVisitor requests, ChatRoom account) {
			this.session = session;
			this.requests = requests;
			this.account = account;
		}
	}
}
