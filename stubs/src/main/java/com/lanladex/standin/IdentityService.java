/*
 * Part of the replacement for the program's server (see LoopbackServer): the IDENTITY service:
 * accounts, names, sessions, relations, groups. It answers every request Session4 sends, decoded
 * with the program's ObjectDecoder and answered with the reply each request builds (the request
 * classes implement their listener for this side). Kept in the data folder (identity/):
 * - accounts: a name no other account has (compared without case), the user's key and its owner
 *   (project) key, public key, e-mail address, password hint, language, settings record and the
 *   machines it logged in from; the password never reaches the server (LoginNode checks it);
 * - relations (Relations) and the group directory (Groups);
 * - e-mail invitations: an address that has no account yet, mailed by a user, is that user's
 *   invitation; an account made with the address later gets the inviter in its join reply.
 * The quota a signer asks for (ChunkAction) and the one its relations carry at login are the
 * quota service's (QuotaService.quotaOf). Mail goes to the Mailbox stand-in. Contracts, codes
 * and vouchers are plain stand-ins: no contract is known ("invalid", none for an address) and no
 * code is valid, so the program's own refusals run; the program's licence, contract, quota and expiry checks stay in force.
 * ElementStore hands the relations a commit carries (the offers, answers and declines of
 * ExecuteCall, ResolveOp, TargetListMessage, ...) to commit(), which answers for the bundle.
 */
package com.lanladex.standin;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.AckAction;
import app.ui.AsyncAction;
import app.ui.AuthorizedAction;
import app.ui.BusinessGroupMessage;
import app.ui.ByteStatusAction;
import app.ui.ChunkAction;
import app.ui.CodedAction;
import app.ui.Contact;
import app.ui.ContractMessage;
import app.ui.Country;
import app.ui.DualRecordAction;
import app.ui.ElementIdMessage;
import app.ui.ElementKey;
import app.ui.ElementListRequest;
import app.ui.EmailContact;
import app.ui.EncodedAction;
import app.ui.FileInfoRequest;
import app.ui.FlaggedAction;
import app.ui.GroupJoinRequest;
import app.ui.HeaderAction;
import app.ui.InfoAction;
import app.ui.KeyPair;
import app.ui.LanladexAccount;
import app.ui.Message;
import app.ui.NameAction;
import app.ui.NamedAction;
import app.ui.NamedTextMessage;
import app.ui.ObjectDecoder;
import app.ui.PendingList;
import app.ui.PublicKey;
import app.ui.Quota;
import app.ui.QuotaInfo;
import app.ui.RecordMessage;
import app.ui.RejectMessage;
import app.ui.Relation;
import app.ui.RelationNotice;
import app.ui.RelationState;
import app.ui.RelationsRecord;
import app.ui.SerializableException;
import app.ui.ServiceException;
import app.ui.SessionAuthRequest;
import app.ui.TextAckAction;
import app.ui.UserInfo;
import app.ui.VideoAttachment;

public class IdentityService implements Service {

	private static final Logger log = LoggerFactory.getLogger(IdentityService.class);
	private static final String ACCOUNTS = "identity/accounts.dat";
	private static final String INVITATIONS = "identity/invitations.dat";

	/** One account. */
	public static class Account implements Serializable {
		private static final long serialVersionUID = 1L;
		String name;
		String user;
		String owner;
		byte[] publicKey;
		String email;
		String hint;
		String inviter;
		byte language;
		byte[] settings;
		long created;
		TreeSet<Integer> machines = new TreeSet<>();

		public String getName() {
			return name;
		}

		public ElementKey getUser() {
			return Records.key(user);
		}

		public String getEmail() {
			return email;
		}

		public String getHint() {
			return hint;
		}
	}

	private final LoopbackServer server;
	/** Account name without case -> account. */
	private final HashMap<String, Account> accounts;
	/** E-mail address without case -> the user who invited it. */
	private final HashMap<String, String> invitations;
	private final Relations relations;
	private final RelationWatches watches = new RelationWatches();
	private final Groups groups;
	private final Mailbox mail;

	IdentityService(LoopbackServer server) {
		Records.register();
		this.server = server;
		DataFolder data = server.getData();
		this.accounts = data.load(ACCOUNTS, HashMap::new);
		this.invitations = data.load(INVITATIONS, HashMap::new);
		this.relations = new Relations(data);
		this.groups = new Groups(data);
		this.mail = new Mailbox(data);
	}

	public Relations getRelations() {
		return relations;
	}

	public Groups getGroups() {
		return groups;
	}

	public Mailbox getMail() {
		return mail;
	}

	@Override
	public void handle(Call call) throws Exception {
		switch (call.getKind()) {
		case 26: case 32: case 36: case 38: case 40: case 42: case 50: case 52: case 54: case 56: case 58: case 60:
		case 34: case 64: case 70: case 76: case 78: case 84: case 92: case 112: case 120:
			answer(call, ObjectDecoder.decode(call.getBody()));
			break;
		default:
			call.unknown();
		}
	}

	private void answer(Call call, Message request) throws Exception {
		log.debug("{}: {}", call, request.getClass().getSimpleName());
		if (request instanceof GroupJoinRequest) {
			GroupJoinRequest r = (GroupJoinRequest) request;
			Account account = create(r);
			r.beginJoin(Records.key(account.inviter), Country.UNKNOWN);
			call.reply(r.getReply());
		} else if (request instanceof NameAction) {
			NameAction r = (NameAction) request;
			Account account = named(r.getName());
			ElementKey[] group = account == null ? groups.keys(r.getName()) : null;
			if (group != null) {
				r.onResult(group[0], group[1]);
			} else if (account == null) {
				r.onResult(null, null);
			} else {
				r.onResult(Records.key(account.owner), Records.key(account.user));
			}
			call.reply(r.getReply());
		} else if (request instanceof RelationsRecord) {
			RelationsRecord r = (RelationsRecord) request;
			ElementKey user = Records.signer(r.getSignature());
			startSession(call.getClient(), user, r);
			RelationWatches.Answer answer = () -> {
				List<PendingList> lists = new ArrayList<>();
				lists.add(new PendingList(user, new ArrayList<>(relations.of(user))));
				if (r.getElementKeys() != null) {
					for (ElementKey group : r.getElementKeys()) {
						lists.add(new PendingList(group, new ArrayList<>(relations.of(group))));
					}
				}
				Quota quota = server.getQuota().quotaOf(user);
				r.setRelations(quota instanceof QuotaInfo ? (QuotaInfo) quota : null,
						lists.toArray(new PendingList[lists.size()]), settings(user));
				return r.getReply();
			};
			// the request stays open: each later change of these relations answers it again
			call.more(answer.now());
			watches.open(call, user, r.getElementKeys(), answer);
		} else if (request instanceof FlaggedAction) {
			FlaggedAction r = (FlaggedAction) request;
			Account account = signed(r.getSignature());
			account.settings = Records.bytes(r.getRecord());
			saveAccounts();
			r.handleFlush();
			call.reply(r.getReply());
		} else if (request instanceof SessionAuthRequest) {
			SessionAuthRequest r = (SessionAuthRequest) request;
			groups.create(r.getGroup(), bytes(r.getPublicKey()), Records.signer(r.getSignature()));
			r.startSession();
			call.reply(r.getReply());
		} else if (request instanceof ElementListRequest) {
			ElementListRequest r = (ElementListRequest) request;
			ElementKey holder = Records.signer(r.getSignature());
			List<Relation> found = new ArrayList<>();
			for (ElementKey key : r.getElementKeys()) {
				Relation relation = relations.between(holder, key);
				if (relation != null) {
					found.add(relation);
				}
			}
			r.onListed(found.toArray(new Relation[found.size()]));
			call.reply(r.getReply());
		} else if (request instanceof HeaderAction) {
			HeaderAction r = (HeaderAction) request;
			List<Relation> found = relations.of(Records.signer(r.getSignature()));
			r.onListed(found.toArray(new Relation[found.size()]));
			call.reply(r.getReply());
		} else if (request instanceof ContractMessage) {
			ContractMessage r = (ContractMessage) request;
			// no contract is known: status 1, invalid
			r.onContract(1, 0, null, null, null);
			call.reply(r.getReply());
		} else if (request instanceof InfoAction) {
			InfoAction r = (InfoAction) request;
			r.onReceived(find(r.getContact()));
			call.reply(r.getReply());
		} else if (request instanceof AuthorizedAction) {
			AuthorizedAction r = (AuthorizedAction) request;
			RelationNotice notice = r.getNotice();
			r.handleElement(answer(Records.signer(r.getSignature()), notice.getSender(), notice.getTarget(),
					notice.getState(), notice.getTag(), notice.getMessage()));
			call.reply(r.getReply());
		} else if (request instanceof DualRecordAction) {
			DualRecordAction r = (DualRecordAction) request;
			r.handleText(report(r));
			call.reply(r.getReply());
		} else if (request instanceof NamedAction) {
			NamedAction r = (NamedAction) request;
			r.onLocation(mailHint(r.getName(), r.getElementKey()));
			call.reply(r.getReply());
		} else if (request instanceof AckAction) {
			AckAction r = (AckAction) request;
			checkAddress(signed(r.getSignature()), r.getText());
			r.handleAck();
			call.reply(r.getReply());
		} else if (request instanceof ByteStatusAction) {
			ByteStatusAction r = (ByteStatusAction) request;
			signed(r.getSignature()).language = r.getResultCode();
			saveAccounts();
			r.handleFinish();
			call.reply(r.getReply());
		} else if (request instanceof CodedAction) {
			CodedAction r = (CodedAction) request;
			sendMail(signed(r.getSignature()), r.getFirst(), r.getSecond(), r.getThird());
			r.onRequestsSent();
			call.reply(r.getReply());
		} else if (request instanceof TextAckAction) {
			TextAckAction r = (TextAckAction) request;
			signed(r.getSignature()).hint = r.getText();
			saveAccounts();
			r.handleStop();
			call.reply(r.getReply());
		} else if (request instanceof AsyncAction) {
			// no voucher or promo code is valid here
			throw new VideoAttachment(((AsyncAction) request).getMessage());
		} else if (request instanceof BusinessGroupMessage) {
			throw new VideoAttachment(((BusinessGroupMessage) request).getCode());
		} else if (request instanceof EncodedAction) {
			EncodedAction r = (EncodedAction) request;
			// the contracts of an address, mailed to it: no contract is known, so none is mailed
			r.onName("0");
			call.reply(r.getReply());
		} else if (request instanceof ChunkAction) {
			// the quota of the signer's account or group, as the quota service counts it
			ChunkAction r = (ChunkAction) request;
			r.onChunk(server.getQuota().quotaOf(Records.signer(r.getSignature())));
			call.reply(r.getReply());
		} else if (request instanceof FileInfoRequest) {
			FileInfoRequest r = (FileInfoRequest) request;
			r.openFile(r.getFileName() == null ? null : groups.findPublic(r.getFileName().getName()));
			call.reply(r.getReply());
		} else {
			call.unknown();
		}
	}

	// accounts

	private static String fold(String text) {
		return text == null ? null : text.toLowerCase(Locale.ROOT);
	}

	private static byte[] bytes(PublicKey key) {
		if (key == null) {
			return null;
		}
		ByteBuffer b = ByteBuffer.allocate(4096);
		key.toBytes(b);
		return Arrays.copyOf(b.array(), b.position());
	}

	/**
	 * A new account. A taken name is the program's NamedTextMessage (with the name); a user key
	 * that is taken, its ElementIdMessage (the program retries with a new key); a promo code is
	 * refused as not valid (ServiceException), as no code is known here.
	 */
	public synchronized Account create(GroupJoinRequest request) throws SerializableException {
		UserInfo info = request.getUserInfo();
		String name = info.getName();
		if (accounts.containsKey(fold(name))) {
			throw new NamedTextMessage(name);
		}
		if (user(info.getAlias()) != null) {
			throw new ElementIdMessage(new KeyPair(info.getAlias()), null);
		}
		if (request.getPromoCode() != null && request.getPromoCode().trim().length() > 0) {
			throw new ServiceException();
		}
		Account account = new Account();
		account.name = name;
		account.user = Records.text(info.getAlias());
		account.owner = Records.text(request.getProjectKey());
		account.publicKey = bytes(request.getPublicKey());
		for (Contact contact : info.getUserData().getContacts()) {
			if (contact instanceof EmailContact) {
				account.email = contact.getIdentifier();
			}
		}
		account.hint = request.getPasswordHint();
		account.inviter = account.email == null ? null : invitations.get(fold(account.email));
		account.created = System.currentTimeMillis();
		accounts.put(fold(name), account);
		saveAccounts();
		log.info("account {} created: user {}, owner {}", name, account.user, account.owner);
		return account;
	}

	/** The account with this name (without case), or null. */
	public synchronized Account named(String name) {
		return name == null ? null : accounts.get(fold(name));
	}

	/** The account of this user key, or null. */
	public synchronized Account user(ElementKey user) {
		String key = Records.text(user);
		for (Account account : accounts.values()) {
			if (account.user.equals(key)) {
				return account;
			}
		}
		return null;
	}

	/** The account that signed a request; a signer without one is refused. */
	private Account signed(app.ui.Signature signature) throws RejectMessage {
		Account account = user(Records.signer(signature));
		if (account == null) {
			throw new RejectMessage("not an account: " + Records.signer(signature));
		}
		return account;
	}

	private synchronized void saveAccounts() {
		server.getData().save(ACCOUNTS, accounts);
	}

	/** The settings the user stored last; a new account's are empty. */
	private RecordMessage settings(ElementKey user) {
		Account account = user(user);
		if (account == null || account.settings == null) {
			return new RecordMessage(true);
		}
		return (RecordMessage) Records.read(account.settings);
	}

	/** The user and machine of a connection that asked for its relations, which a login does. */
	private void startSession(ClientLink client, ElementKey user, RelationsRecord request) {
		client.set("user", user);
		client.set("machine", request.getMachineId());
		Account account = user(user);
		if (account != null && request.getMachineId() != null && account.machines.add(request.getMachineId().getId())) {
			saveAccounts();
		}
	}

	/**
	 * The users known under a contact: for an e-mail address, the accounts with it; for a user
	 * name, the accounts whose names contain it (without case), the exact one first.
	 */
	public synchronized ElementKey[] find(Contact contact) {
		List<ElementKey> found = new ArrayList<>();
		if (contact instanceof EmailContact) {
			for (Account account : accounts.values()) {
				if (account.email != null && fold(account.email).equals(fold(contact.getIdentifier()))) {
					found.add(Records.key(account.user));
				}
			}
		} else if (contact instanceof LanladexAccount) {
			String wanted = fold(contact.getName().trim());
			TreeSet<String> names = new TreeSet<>(accounts.keySet());
			if (names.remove(wanted)) {
				found.add(Records.key(accounts.get(wanted).user));
			}
			for (String name : names) {
				if (name.contains(wanted)) {
					found.add(Records.key(accounts.get(name).user));
				}
			}
		}
		return found.toArray(new ElementKey[found.size()]);
	}

	// relations

	/**
	 * One side's answer in a relation, sent by signer: a user answers for itself, a group's answer
	 * comes from a member signing for the group.
	 */
	public Relation answer(ElementKey signer, ElementKey side, ElementKey other, RelationState state, ElementKey ref,
			String message) throws SerializableException {
		if (!side.equals(signer) && !side.isTypeTwelveOrThirteen()) {
			throw new RejectMessage(signer + " cannot answer for " + side);
		}
		Relation relation = relations.decide(side, other, state, ref, message);
		watches.changed(relation);
		return relation;
	}

	/** The connection's open relation requests end with it. */
	void closed(ClientLink client) {
		watches.closed(client);
	}

	/**
	 * The relations a commit of committer carries (the filter of its TransactionMessage), each
	 * decided by its first side; returns them as they now stand, for the commit's answer
	 * (BundleHeader added entries). A new offer to a side connected already fails the commit with
	 * RelationEvent.
	 */
	public Relation[] commit(ElementKey committer, Relation[] offers) throws SerializableException {
		if (offers == null) {
			return new Relation[0];
		}
		Relation[] result = new Relation[offers.length];
		for (int i = 0; i < offers.length; i++) {
			ElementKey side = offers[i].getKeys()[0];
			result[i] = answer(committer, side, offers[i].other(side), offers[i].stateOf(side), offers[i].refOf(side),
					offers[i].messageFor(side));
		}
		return result;
	}

	// mail

	private String nameOf(ElementKey user) {
		Account account = user(user);
		return account == null ? String.valueOf(user) : account.name;
	}

	/**
	 * Mails a message of a user to an address; an address no account has and no user invited yet
	 * becomes this user's invitation.
	 */
	private void sendMail(Account from, String to, String subject, String body) throws Exception {
		mail.send(to, from.name, subject, body);
		synchronized (this) {
			if (find(new EmailContact(to, false)).length == 0 && !invitations.containsKey(fold(to))) {
				invitations.put(fold(to), from.user);
				server.getData().save(INVITATIONS, invitations);
			}
		}
	}

	/** A new address of the user: it gets a mail to check it, and the account keeps it. */
	private void checkAddress(Account account, String address) throws Exception {
		mail.send(address, Mailbox.SERVICE_DESK, "Please confirm your e-mail address",
				"The account " + account.name + " gave this address.");
		synchronized (this) {
			account.email = address;
			saveAccounts();
		}
	}

	/** The password hint of the account with this key (or else this name), mailed to its address. */
	private String mailHint(String name, ElementKey user) throws Exception {
		Account account = user != null ? user(user) : named(name);
		if (account == null || account.email == null) {
			throw new SerializableException("no account with an address for " + (user != null ? user : name));
		}
		mail.send(account.email, Mailbox.SERVICE_DESK, "Your password hint",
				"Account: " + account.name + "\nPassword hint: " + (account.hint == null ? "" : account.hint));
		return account.email;
	}

	/**
	 * A notice about elements: a "message" goes to the user named first, anything else (abuse
	 * reports, unblock requests) to the service desk; returns the name of the recorded mail.
	 */
	private String report(DualRecordAction r) throws Exception {
		ElementKey signer = Records.signer(r.getSignature());
		if ("message".equals(r.getText())) {
			Account to = user(r.getFirst());
			if (to == null || to.email == null) {
				throw new SerializableException("no address for " + r.getFirst());
			}
			return mail.send(to.email, nameOf(signer), "Message from " + r.getFirstText(), r.getSecondText());
		}
		return mail.send(Mailbox.SERVICE_DESK, nameOf(signer), r.getText(),
				"Element: " + r.getFirst() + "\nGroup: " + r.getSecond() + "\nUser: " + r.getFirstText() + "\n"
						+ r.getSecondText() + "\n" + r.getThirdText());
	}
}
