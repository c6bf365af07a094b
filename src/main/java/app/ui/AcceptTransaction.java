package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The signed-in user takes a group's membership into the account's room: the group's page entry
 * for the user (contactId, made by the group's invitation or its answer to a join request, or by
 * the group's creation) carries the member's key sealed for the user; the room keeps it as the
 * group's Membership (the member, its role, the key opened with the room's private key), through
 * which the group opens from now on. Accepting a group's offer (typeKey and contactId, with a text
 * for the group) also answers the relation: the user's side is connected, and the group confirms
 * it (ConfirmTransaction). The room's own form (RoomSync, GroupMember.refreshFromRecord) takes the
 * entry a membership now points at, a moved entry or a changed role, without an answer. Only the
 * user an entry was sealed for can open it. Operation 171 (PacketFactory5).
 */
public class AcceptTransaction extends Transaction2 {

	private static final int GROUP = "group".hashCode();
	private static final int ENTRY = "entry".hashCode();
	private static final int TEXT = "text".hashCode();
	private static final int ANSWER = "answer".hashCode();

	private ElementKey group;
	private ElementKey entry;
	private String text;
	private boolean answers;
	private ItemList2 answer;
	private transient EntryReader reader;

	public AcceptTransaction() {
	}

	/**
	 * The signed-in user accepts the offer of the group typeKey, whose page entry contactId holds
	 * the user's key, answering text; the account's room is locked.
	 */
	public AcceptTransaction(ElementKey typeKey, ElementKey contactId, String text) {
		super(Services2.getConfig().getUserId(), Services2.getLevel());
		this.group = typeKey;
		this.entry = contactId;
		this.text = text;
		this.answers = true;
	}

	/**
	 * The room takes the membership of the group target that its page entry groupKey now names.
	 */
	public AcceptTransaction(ChatRoom room, ElementKey target, ElementKey groupKey) {
		super(room);
		this.group = target;
		this.entry = groupKey;
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		reader = new EntryReader(group, entry);
		handlers.add(reader);
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DuplicateException, ElementSecurityException {
		ChatRoom room = (ChatRoom) extras.getOriginalLocks()[0];
		if (reader.page == null || reader.group == null || !reader.group.isReadable())
			throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), reader.group);
		Membership membership;
		try {
			membership = new Membership(room, reader.group, reader.page);
		} catch (StoreException2 e) {
			// the entry is sealed for another user
			throw new ElementSecurityException(reader.page, e);
		}
		Membership held = room.getMember(group);
		if (!answers && held != null && held.matches(membership))
			throw new DuplicateException();
		room.addMember(group, membership);
		if (answers)
			answer = new ItemList2(new Relation(room.getOwnerKey(), null, group, text, RelationState.CONNECTED));
	}

	@Override
	protected ItemList2 getFilter() {
		return answer;
	}

	/**
	 * The account now holds the group: its relations are asked for again, with the groups the
	 * account may answer for (ChatRoom.getInviters).
	 */
	@Override
	protected void onCommit(TransactionLocks locks, TransactionBundle bundle) {
		super.onCommit(locks, bundle);
		Services2.getConfig().refresh();
	}

	@Override
	public short getType() {
		return 171;
	}

	/**
	 * Reads the group's page entry (an element of the group's own) and the group, which it opens
	 * with the member key the entry holds for the room's user; neither is locked.
	 */
	static class EntryReader extends BaseVisitor {
		private final ElementKey groupKey;
		private final ElementKey entryKey;
		private ChatRoom room;
		PageEntry page;
		GroupElement group;

		EntryReader(ElementKey groupKey, ElementKey entryKey) {
			this.groupKey = groupKey;
			this.entryKey = entryKey;
		}

		@Override
		public Collection collectLocks(Element2 record, boolean top) {
			ArrayList keys = new ArrayList();
			if (top && record instanceof ChatRoom) {
				room = (ChatRoom) record;
				keys.add(entryKey);
			} else if (record instanceof PageEntry && group == null) {
				keys.add(groupKey);
			}
			return keys;
		}

		@Override
		public ElementKey mergeKey(ElementKey owner, ElementKey key) {
			return key.equals(entryKey) ? groupKey : super.mergeKey(owner, key);
		}

		@Override
		public LockMode getLockMode(Element2 record) {
			if (record instanceof PageEntry) {
				page = (PageEntry) record;
				return LockMode.NONE;
			}
			if (record instanceof GroupElement) {
				group = (GroupElement) record;
				return LockMode.NONE;
			}
			return LockMode.LOCK;
		}

		@Override
		public boolean matches(ElementKey key) {
			return key.equals(groupKey);
		}

		/** Opens the group with the member whose key the entry holds for the room's user. */
		@Override
		public void process(Element2 record) {
			if (page == null || room == null || !(record instanceof GroupElement))
				return;
			GroupElement element = (GroupElement) record;
			try {
				GroupMember member = element.getEngine().memberFor(page.getMemberKey());
				member.unlockWith(page.lookupKey(room.getPrivateKey()));
				element.acceptKey(member);
			} catch (ElementSecurityException e) {
				// left closed: the fetch reports it
			} catch (ProtocolException3 e) {
				// sealed for another user: left closed
			}
		}
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			if (code == GROUP)
				group = ElementKey.read(buffer);
			else if (code == ENTRY)
				entry = ElementKey.read(buffer);
			else if (code == TEXT)
				text = Codec2.readString(buffer);
			else if (code == ANSWER)
				answer = (ItemList2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
			else
				addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
		}
		answers = answer != null;
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 0;
		int countPos = writePlaceholder(buffer);
		if (group != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, GROUP);
			group.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (entry != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, ENTRY);
			entry.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (text != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, TEXT);
			Codec2.writeString(text, buffer);
			patchLength(buffer, pos);
		}
		if (answer != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, ANSWER);
			answer.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, countPos, level);
		return level + 1;
	}
}
