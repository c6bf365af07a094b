package app.ui;

import java.nio.ByteBuffer;

/**
 * A group confirms the user who took its page entry (PendingCallback, for a relation in which the
 * group wants a user who is connected now): the entry's key, on its page of the member's list, is
 * marked delivered, so the user counts as a holder of that member from now on, and the group's
 * side of the relation is confirmed. The group and the page are locked; only a member who may
 * invite confirms, and an entry delivered already is confirmed no more. Operation 187
 * (PacketFactory5).
 */
public class ConfirmTransaction extends Transaction2 {

	private static final int ENTRY = "entry".hashCode();
	private static final int MEMBER = "member".hashCode();
	private static final int ANSWER = "answer".hashCode();

	private ElementKey entry;
	private ElementKey member;
	private ItemList2 answer;

	public ConfirmTransaction() {
	}

	public ConfirmTransaction(ElementKey owner, PageEntry entry) {
		super(owner, owner, entry.getTargetKey());
		this.entry = entry.key();
		this.member = entry.getMemberKey();
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] records) {
		return new Permission[] { Permission.INVITE_MEMBERS };
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DuplicateException, ElementSecurityException, MissingIdException, CacheException {
		Element2[] locks = extras.getOriginalLocks();
		GroupElement group = (GroupElement) locks[0];
		KeyChain page = (KeyChain) locks[1];
		PageList pages = group.getEngine().memberFor(member).getPageList();
		KeyEntry[] keys = page.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].getKeyId().equals(entry))
				continue;
			if (keys[i].isDelivered())
				throw new DuplicateException();
			try {
				ElementKey user = keys[i].decryptKeyId(pages.deriveKey(group.ensureKey()));
				keys[i].markDelivered(pages);
				answer = new ItemList2(new Relation(group.key(), entry, user, null, RelationState.CONFIRMED));
				return;
			} catch (ProtocolException3 e) {
				throw new CacheException(e);
			}
		}
		throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), page);
	}

	@Override
	protected ItemList2 getFilter() {
		return answer;
	}

	@Override
	public short getType() {
		return 187;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			if (code == ENTRY)
				entry = ElementKey.read(buffer);
			else if (code == MEMBER)
				member = ElementKey.read(buffer);
			else if (code == ANSWER)
				answer = (ItemList2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
			else
				addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 0;
		int countPos = writePlaceholder(buffer);
		if (entry != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, ENTRY);
			entry.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (member != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, MEMBER);
			member.toBytes(buffer);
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
