/*
 * Part of the replacement for the program's server (see LoopbackServer): the element store (META),
 * a versioned store of the program's elements. It answers the requests MessageExecutor sends
 * (MetaMessageFactory: 2 stamps, 4 version, 6 commit, 8 comment, 10 change, 12 delete, 14 open,
 * 16 thumbnails, 18 key entry, 20 query, 22 links, 24 typed messages, 26 notice, 28 fetch, 30 the
 * typed messages of an owner).
 *
 * It keeps, per owner (the outer key of an element's ref), the owner's version (one more with each
 * change) and each element as the program serialized it (StoredRecord: the head in the clear, the
 * body as the program encrypted it; nothing is decrypted here) with its version, version id and
 * the owner's version at its last change; a deleted element stays as a mark. A stamp is an
 * element's version, Integer.MAX_VALUE for a deleted one.
 *
 * A commit is applied whole or not at all: each locked record's lock entry must name the version
 * the store holds (one below the new version, and the version id it replaces), else the program's
 * MissedApprovalException (1830) with the stamp held; a record it locks that the store never held
 * gets ElementNeverExistedException (1801), a deleted one ElementDeletedException (1802); a new
 * record (version 1) whose key is taken gets ElementIdMessage (1822) with the highest id of that
 * machine in use; a commit whose new blobs and contents would take their owner past its quota,
 * the program's QuotaExceededException (5806). After a change the notification service hears of
 * each element changed; the relations a commit offers or answers go to the identity service, the
 * actions it announces to the notification service, its blob references to the block store.
 *
 * Also kept: the public-link table (links by their key, from notice requests), the entries opened
 * on elements (open requests), and the typed messages queued for each owner (24), which only a
 * request signed by that owner takes (30; another's is refused with ElementSecurityException). Everything lives under elements/ in the data folder, one file an owner.
 */
package com.lanladex.standin;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.Action;
import app.ui.BundleHeader;
import app.ui.BundleReply;
import app.ui.ChangeRequest;
import app.ui.Codec2;
import app.ui.CommentRequest;
import app.ui.CommitRequest;
import app.ui.CompositeSerializer;
import app.ui.DeleteRequest;
import app.ui.ElementDeletedException;
import app.ui.ElementIdMessage;
import app.ui.ElementKey;
import app.ui.ElementNeverExistedException;
import app.ui.ElementReply;
import app.ui.ElementSecurityException;
import app.ui.EntryRecord;
import app.ui.FetchRequest;
import app.ui.KeyPair;
import app.ui.Link2;
import app.ui.Link6;
import app.ui.LinkRequest;
import app.ui.ItemList2;
import app.ui.ItemNode;
import app.ui.LockEntry;
import app.ui.MetaMessageFactory;
import app.ui.MessagesReply;
import app.ui.MessagesRequest;
import app.ui.MetaRequest;
import app.ui.MissedApprovalException;
import app.ui.NoticeRequest;
import app.ui.OpenRequest;
import app.ui.OpenedReply;
import app.ui.PlanList;
import app.ui.PublishRequest;
import app.ui.QueryRequest;
import app.ui.Relation;
import app.ui.SerializableException;
import app.ui.Signature;
import app.ui.StampEntry;
import app.ui.StampsReply;
import app.ui.StampsRequest;
import app.ui.StoredRecord;
import app.ui.ThumbnailRequest;
import app.ui.TransactionBundle;
import app.ui.TransactionMessage;
import app.ui.TypedMessage;
import app.ui.UploadListMessage;
import app.ui.VersionReply;
import app.ui.VersionRequest;

public class ElementStore implements Service {

	private static final Logger log = LoggerFactory.getLogger(ElementStore.class);
	private static final String FOLDER = "elements/";
	private static final String LINKS = FOLDER + "links.dat";
	private static final String QUEUES = FOLDER + "queues.dat";
	/** The stamp of a deleted element. */
	public static final int DELETED = Integer.MAX_VALUE;

	private final LoopbackServer server;
	/** Owners read so far, by the hex of the owner key. */
	private final Map<String, Owner> owners = new HashMap<>();
	/** The public-link table: each link's bytes (Link6) by the hex of its key. */
	private final HashMap<String, byte[]> links;
	/** Typed messages (TypedMessage bytes) queued for each owner, by the owner's hex. */
	private final HashMap<String, ArrayList<byte[]>> queues;

	/** What the store keeps of one owner. */
	static class Owner implements Serializable {
		private static final long serialVersionUID = 1L;
		/** The number of changes made to the owner's elements. */
		int version;
		/** By the hex of the element key. */
		final LinkedHashMap<String, Entry> elements = new LinkedHashMap<>();
		/** Entries opened on the owner's elements (EntryRecord bytes), in the order they came. */
		final ArrayList<byte[]> opened = new ArrayList<>();
	}

	/** One element. */
	static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] data;
		int version;
		int versionId;
		/** The owner's version of the element's last change. */
		int changed;
		boolean deleted;

		int stamp() {
			return deleted ? DELETED : version;
		}
	}

	ElementStore(LoopbackServer server) {
		this.server = server;
		Records.register();
		this.links = server.getData().load(LINKS, HashMap::new);
		this.queues = server.getData().load(QUEUES, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		ByteBuffer body = call.getBody();
		switch (call.getKind()) {
		case 2: {
			StampsRequest m = new StampsRequest(body);
			call.reply(stampsSince(m.getOwner(), m.getVersion()));
			break;
		}
		case 4: {
			VersionRequest m = new VersionRequest(body);
			synchronized (this) {
				call.reply(new VersionReply(owner(m.getOwner()).version));
			}
			break;
		}
		case 6:
		case 18:
			commit((CommitRequest) MetaMessageFactory.readMessage(body), call);
			break;
		case 26: {
			NoticeRequest m = new NoticeRequest(body);
			synchronized (this) {
				apply(m, call.getClient());
				if (m.getLinks() != null) {
					for (Link6 link : m.getLinks()) {
						ByteBuffer b = ByteBuffer.allocate(link.getLength() + 64);
						link.toBytes(b);
						links.put(hex(link.getKey()), Arrays.copyOf(b.array(), b.position()));
					}
					server.getData().save(LINKS, links);
				}
			}
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 8: {
			CommentRequest m = new CommentRequest(body);
			StoredRecord element = m.getElement();
			synchronized (this) {
				change(m.getOwner(), m.getLock(), element == null ? null
						: new StoredRecord[] { element, commented(m.getOwner(), m.getLock(), element) }, null, call.getClient());
			}
			announce(m.getAction(), call);
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 10: {
			ChangeRequest m = new ChangeRequest(body);
			change(m.getOwner(), m.getLock(), null, null, call.getClient());
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 12: {
			DeleteRequest m = new DeleteRequest(body);
			change(m.getOwner(), m.getLock(), null, m.getElement(), call.getClient());
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 14: {
			OpenRequest m = new OpenRequest(body);
			synchronized (this) {
				check(m.getOwner(), m.getLock());
				Owner o = owner(m.getOwner());
				if (m.getEntries() != null) {
					for (EntryRecord entry : m.getEntries()) {
						ByteBuffer b = ByteBuffer.allocate(65536);
						entry.toBytes(b);
						o.opened.add(Arrays.copyOf(b.array(), b.position()));
					}
				}
				save(m.getOwner(), o);
			}
			announce(m.getAction(), call);
			call.reply(new OpenedReply());
			break;
		}
		case 16: {
			ThumbnailRequest m = new ThumbnailRequest(body);
			Link6 link = m.getLink();
			change(link == null ? null : link.getTargetKey(), m.getLock(), m.getThumbnails(), null, call.getClient());
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 20: {
			QueryRequest m = new QueryRequest(body);
			synchronized (this) {
				if (m.getLocks() != null) {
					for (LockEntry lock : m.getLocks()) {
						if (lock != null) {
							check(null, lock);
						}
					}
				}
			}
			call.reply(new BundleReply(new TransactionBundle()));
			break;
		}
		case 22: {
			LinkRequest m = new LinkRequest(body);
			List<StampEntry> stamps = new ArrayList<>();
			synchronized (this) {
				Owner o = owner(m.getOwner());
				if (m.getLinks() != null) {
					for (Link2 link : m.getLinks()) {
						Entry e = o.elements.get(hex(link.getMemberKey()));
						stamps.add(new StampEntry(link.getMemberKey(), e == null ? 0 : e.stamp()));
					}
				}
				call.reply(new StampsReply(m.getOwner(), o.version, stamps.toArray(new StampEntry[0])));
			}
			break;
		}
		case 24:
			publish(new PublishRequest(body), call);
			break;
		case 30: {
			MessagesRequest m = new MessagesRequest(body);
			Signature signature = m.getSignature();
			ElementKey signer = signature == null ? null : signature.getPrimaryKey();
			if (signer == null || !signer.equals(m.getOwner())) {
				throw new ElementSecurityException(new KeyPair(m.getOwner()));
			}
			call.reply(new MessagesReply(takeMessages(m.getOwner())));
			break;
		}
		case 28: {
			FetchRequest m = new FetchRequest(body);
			KeyPair ref = m.getRef();
			synchronized (this) {
				Entry e = owner(ref.getOuterKey()).elements.get(hex(ref.getInnerKey()));
				if (e == null) {
					throw new ElementNeverExistedException(ref);
				}
				if (e.deleted) {
					throw new ElementDeletedException(ref);
				}
				call.reply(new ElementReply(new StoredRecord(ref, e.version, e.versionId, e.data), e.stamp()));
			}
			break;
		}
		default:
			call.unknown();
		}
	}

	/** The owner's version and the stamps of its elements changed after version. */
	private synchronized StampsReply stampsSince(ElementKey owner, int version) {
		Owner o = owner(owner);
		List<StampEntry> stamps = new ArrayList<>();
		for (Map.Entry<String, Entry> e : o.elements.entrySet()) {
			if (e.getValue().changed > version) {
				stamps.add(new StampEntry(key(e.getKey()), e.getValue().stamp()));
			}
		}
		return new StampsReply(owner, o.version, stamps.toArray(new StampEntry[0]));
	}

	/**
	 * A commit: its new blobs and contents must fit in their owner's quota (BlockStore.checkQuota),
	 * the relations its message offers or answers go to the identity service (which may refuse
	 * them), then the records are applied; the actions it announces go to the notification
	 * service, its blob references to the block store. The reply's header holds the relations as
	 * they now stand and the contents the committing machine owes.
	 */
	private void commit(CommitRequest m, Call call) throws Exception {
		TransactionMessage message = messageOf(m.getMessage());
		server.getBlocks().checkQuota(message);
		Relation[] added;
		synchronized (this) {
			ItemList2 filter = message == null ? null : message.getFilter();
			added = filter == null ? new Relation[0] : server.getIdentity().commit(committer(m), filter.getItems());
			apply(m, call.getClient());
		}
		PlanList plan = message == null ? null : message.getMessageQueue();
		if (plan != null) {
			server.getNotifications().acted(plan.getItems(), call.getClient());
		}
		UploadListMessage uploads = server.getBlocks().committed(m.getMessage());
		call.reply(new BundleReply(new TransactionBundle(new BundleHeader(new Relation[0], added, uploads, null))));
	}

	/** The actions a request announces (its pending announcements) go to the notification service. */
	private void announce(Action action, Call call) {
		if (action != null) {
			server.getNotifications().acted(new Action[] { action }, call.getClient());
		}
	}

	/** The user who signed a request (its end marker's first key), else the owner it is for. */
	private static ElementKey committer(CommitRequest m) {
		Signature signature = m.getSignature();
		return signature != null && signature.getPrimaryKey() != null ? signature.getPrimaryKey() : m.getOwner();
	}

	/** The transaction's message, or null when there is none or it cannot be read here. */
	private static TransactionMessage messageOf(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			return (TransactionMessage) MetaRequest.recordOf(bytes);
		} catch (RuntimeException e) {
			log.warn("transaction message not readable: {}", e.toString());
			return null;
		}
	}

	/**
	 * Applies a commit when its checks pass (see the top of this file), else throws the program's
	 * error and changes nothing.
	 */
	private void apply(CommitRequest m, ClientLink origin) throws SerializableException {
		StoredRecord[] locked = orEmpty(m.getLocked());
		LockEntry[] rules = m.getRules() == null ? new LockEntry[0] : m.getRules();
		StoredRecord[] created = orEmpty(m.getCreated());
		for (int i = 0; i < locked.length; i++) {
			LockEntry rule = i < rules.length ? rules[i] : null;
			if (rule != null) {
				check(locked[i].getRef().getOuterKey(), rule);
			} else {
				checkNew(locked[i]);
			}
		}
		for (StoredRecord record : created) {
			checkNew(record);
		}
		Map<String, ElementKey> changed = new LinkedHashMap<>();
		for (StoredRecord record : locked) {
			put(record, changed);
		}
		for (StoredRecord record : created) {
			put(record, changed);
		}
		if (m.getRemoved() != null) {
			for (ElementKey key : m.getRemoved()) {
				delete(new KeyPair(m.getOwner(), key), changed);
			}
		}
		done(changed, origin);
		log.debug("commit of {}: {} locked, {} created, {} removed", m.getOwner(), locked.length, created.length,
				m.getRemoved() == null ? 0 : m.getRemoved().length);
	}

	/**
	 * A change by a user who may not write the element: the lock entry is checked against the
	 * element (of owner), the records given are kept and the element removed is marked deleted.
	 */
	private void change(ElementKey owner, LockEntry lock, StoredRecord[] records, ElementKey removed,
			ClientLink origin) throws SerializableException {
		synchronized (this) {
			if (lock != null) {
				check(owner, lock);
			}
			for (StoredRecord record : orEmpty(records)) {
				checkNew(record);
			}
			Map<String, ElementKey> changed = new LinkedHashMap<>();
			for (StoredRecord record : orEmpty(records)) {
				put(record, changed);
			}
			if (removed != null && owner != null) {
				delete(new KeyPair(owner, removed), changed);
			}
			done(changed, origin);
		}
	}

	/** Throws the program's error unless the store holds the version the lock entry replaces. */
	private void check(ElementKey owner, LockEntry lock) throws SerializableException {
		Entry e = null;
		KeyPair ref = null;
		if (owner != null) {
			ref = new KeyPair(owner, lock.getKey());
			e = owner(ref.getOuterKey()).elements.get(hex(lock.getKey()));
		} else {
			for (Map.Entry<String, Owner> o : owners.entrySet()) {
				Entry found = o.getValue().elements.get(hex(lock.getKey()));
				if (found != null) {
					e = found;
					ref = new KeyPair(key(o.getKey()), lock.getKey());
				}
			}
		}
		if (e == null) {
			throw new ElementNeverExistedException(ref);
		}
		if (e.deleted) {
			throw new ElementDeletedException(ref);
		}
		if (e.version != lock.getVersion() - 1 || e.versionId != lock.getPreviousVersionId()) {
			log.info("stale lock {} on {} held at version {} #{}", lock, ref, e.version, e.versionId);
			throw new MissedApprovalException(lock.getKey(), e.version);
		}
	}

	/**
	 * A record given whole, with no lock entry: a new one (version 1) may not take a key in use; a
	 * later version must be newer than the one held.
	 */
	private void checkNew(StoredRecord record) throws SerializableException {
		KeyPair ref = record.getRef();
		Owner o = owner(ref.getOuterKey());
		Entry e = o.elements.get(hex(ref.getInnerKey()));
		if (e == null) {
			return;
		}
		if (record.getVersion() <= 1 && !e.deleted) {
			throw new ElementIdMessage(ref, highestOf(o, ref.getInnerKey()));
		}
		if (record.getVersion() > 1 && e.version >= record.getVersion()) {
			throw new MissedApprovalException(ref.getInnerKey(), e.stamp());
		}
	}

	/** The key of the owner's element with the highest id of the machine (category) of key. */
	private static ElementKey highestOf(Owner o, ElementKey key) {
		ElementKey highest = key;
		for (String hex : o.elements.keySet()) {
			ElementKey k = key(hex);
			if (k.getCategory() == key.getCategory() && k.getId() > highest.getId()) {
				highest = k;
			}
		}
		return highest;
	}

	/**
	 * The commented item as the commenting program made it (CommentOperation): the comment's key
	 * first among its parents, which travel in the element's clear part, at the version its lock
	 * names; the encrypted part stays as it is.
	 */
	private StoredRecord commented(ElementKey owner, LockEntry lock, StoredRecord comment) throws SerializableException {
		check(owner, lock);
		ItemNode item = (ItemNode) CompositeSerializer.DEFAULT.getProtocolSerializer()
				.fromBytes(owner(owner).elements.get(hex(lock.getKey())).data);
		item.addParent(comment.getRef().getInnerKey());
		return new StoredRecord(new KeyPair(owner, lock.getKey()), lock.getVersion(), lock.getVersionId(),
				CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(item));
	}

	private void put(StoredRecord record, Map<String, ElementKey> changed) {
		ElementKey owner = record.getRef().getOuterKey();
		Owner o = owner(owner);
		String hex = hex(owner);
		if (!changed.containsKey(hex)) {
			o.version++;
			changed.put(hex, owner);
		}
		Entry e = new Entry();
		e.data = record.getData();
		e.version = record.getVersion();
		e.versionId = record.getVersionId();
		e.changed = o.version;
		o.elements.put(hex(record.getRef().getInnerKey()), e);
	}

	private void delete(KeyPair ref, Map<String, ElementKey> changed) {
		ElementKey owner = ref.getOuterKey();
		Owner o = owner(owner);
		Entry e = o.elements.get(hex(ref.getInnerKey()));
		if (e == null || e.deleted) {
			return;
		}
		String hex = hex(owner);
		if (!changed.containsKey(hex)) {
			o.version++;
			changed.put(hex, owner);
		}
		e.deleted = true;
		e.data = null;
		e.changed = o.version;
	}

	/**
	 * Saves the owners changed and tells the notification service of each element changed (those
	 * whose change is the owner's latest version).
	 */
	private void done(Map<String, ElementKey> changed, ClientLink origin) {
		for (ElementKey owner : changed.values()) {
			save(owner, owner(owner));
		}
		for (ElementKey owner : changed.values()) {
			Owner o = owner(owner);
			for (Map.Entry<String, Entry> e : o.elements.entrySet()) {
				if (e.getValue().changed == o.version) {
					server.getNotifications().changed(owner, key(e.getKey()), origin);
				}
			}
		}
	}

	/**
	 * Queues the typed messages for their owner and answers with the stamps of the elements they
	 * name.
	 */
	private void publish(PublishRequest m, Call call) throws Exception {
		List<StampEntry> stamps = new ArrayList<>();
		ElementKey owner = m.getOwner();
		synchronized (this) {
			ArrayList<byte[]> queue = queues.computeIfAbsent(hex(owner), k -> new ArrayList<>());
			Owner o = owner(owner);
			for (TypedMessage message : m.getMessages() == null ? new TypedMessage[0] : m.getMessages()) {
				ByteBuffer b = ByteBuffer.allocate(65536);
				message.toBytes(b);
				queue.add(Arrays.copyOf(b.array(), b.position()));
				if (message.getOwner() != null) {
					ElementKey key = message.getOwner().getInnerKey();
					Entry e = o.elements.get(hex(key));
					stamps.add(new StampEntry(key, e == null ? 0 : e.stamp()));
				}
			}
			server.getData().save(QUEUES, queues);
			call.reply(new StampsReply(owner, o.version, stamps.toArray(new StampEntry[0])));
		}
	}

	/** The typed messages queued for owner, taken from the queue. */
	private synchronized TypedMessage[] takeMessages(ElementKey owner) {
		ArrayList<byte[]> queue = queues.remove(hex(owner));
		if (queue == null) {
			return new TypedMessage[0];
		}
		server.getData().save(QUEUES, queues);
		TypedMessage[] messages = new TypedMessage[queue.size()];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = TypedMessage.read(ByteBuffer.wrap(queue.get(i)));
		}
		return messages;
	}

	private Owner owner(ElementKey owner) {
		String hex = hex(owner);
		Owner o = owners.get(hex);
		if (o == null) {
			o = server.getData().load(FOLDER + hex + ".dat", Owner::new);
			owners.put(hex, o);
		}
		return o;
	}

	private void save(ElementKey owner, Owner o) {
		server.getData().save(FOLDER + hex(owner) + ".dat", o);
	}

	private static StoredRecord[] orEmpty(StoredRecord[] records) {
		return records == null ? new StoredRecord[0] : records;
	}

	/** ElementKey is not Serializable: the tables keep a key as the hex of its wire form. */
	static String hex(ElementKey key) {
		ByteBuffer b = ByteBuffer.allocate(16);
		key.toBytes(b);
		return Codec2.toHexString(Arrays.copyOf(b.array(), b.position()));
	}

	static ElementKey key(String hex) {
		return ElementKey.read(ByteBuffer.wrap(Codec2.fromHexString(hex)));
	}

	/** Whether the owner's element is stored and not deleted (the block store counts its contents). */
	synchronized boolean holds(ElementKey owner, ElementKey element) {
		Entry e = owner(owner).elements.get(hex(element));
		return e != null && !e.deleted;
	}

	/** Bytes of element records kept for this owner, for the quota. */
	public synchronized long bytesOf(ElementKey owner) {
		long sum = 0;
		for (Entry e : owner(owner).elements.values()) {
			if (!e.deleted && e.data != null) {
				sum += e.data.length;
			}
		}
		return sum;
	}
}
