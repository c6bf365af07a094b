package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A group takes back the entries of users it expels (GroupFolder.submitEntries, from the members
 * page's expel action): each entry (by its request id, the page entry's key) leaves its page
 * (resolved id) of the member's list and its page entry is deleted, and the group declines each
 * user (the item id), with the comment, so the user's program leaves the group. In a public group
 * that is all: its content is open to everyone. The group and the pages are locked; only who may
 * manage the group's rights expels. Operation 245 (PacketFactory5).
 */
public class PublicEntriesOp extends Transaction2 {

	private static final int ITEMS = "itemIds".hashCode();
	private static final int PAGES = "resolvedIds".hashCode();
	private static final int MEMBERS = "memberIds".hashCode();
	private static final int COMMENT = "comment".hashCode();
	private static final int ANSWER = "answer".hashCode();

	/** Page entry key -> the user it was made for. */
	protected HashMap<ElementKey, ElementKey> itemIds = new HashMap<ElementKey, ElementKey>();
	/** Page entry key -> the page that lists it. */
	protected HashMap<ElementKey, ElementKey> resolvedIds = new HashMap<ElementKey, ElementKey>();
	/** The members whose entries go. */
	protected ArrayList<ElementKey> memberIds = new ArrayList<ElementKey>();
	private String comment;
	private ItemList2 answer;

	public PublicEntriesOp() {
	}

	public PublicEntriesOp(ElementKey group, Map itemIds, Map resolvedIds, Collection memberIds, String comment) {
		super(group, targets(group, resolvedIds));
		this.itemIds.putAll(itemIds);
		this.resolvedIds.putAll(resolvedIds);
		this.memberIds.addAll(memberIds);
		this.comment = comment;
	}

	/** The group, then each page that lists an entry, once. */
	private static ElementKey[] targets(ElementKey group, Map resolvedIds) {
		LinkedHashSet<ElementKey> keys = new LinkedHashSet<ElementKey>();
		keys.add(group);
		keys.addAll(resolvedIds.values());
		return keys.toArray(new ElementKey[keys.size()]);
	}

	/** Waits until the operation was committed or failed. */
	public void awaitCompletion() throws CacheException {
		awaitCommit();
	}

	/** The page entries of the expelled users, deleted with the commit. */
	@Override
	public ElementKey[] getExtraKeys() {
		return itemIds.keySet().toArray(new ElementKey[itemIds.size()]);
	}

	@Override
	protected void performWork(ExtrasHolder extras)
			throws ElementSecurityException, ElementNotInCacheException, CacheException, MissingIdException, DefaultError {
		Element2[] locks = extras.getOriginalLocks();
		GroupElement group = (GroupElement) locks[0];
		ArrayList relations = new ArrayList();
		for (Map.Entry<ElementKey, ElementKey> e : itemIds.entrySet()) {
			KeyChain page = pageOf(locks, resolvedIds.get(e.getKey()));
			KeyEntry removed = null;
			for (Iterator<ElementKey> i = memberIds.iterator(); removed == null && i.hasNext();)
				removed = page.removeKey(group.getEngine().memberFor(i.next()).getPageList(), e.getKey());
			if (removed == null)
				throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), page);
			relations.add(new Relation(group.key(), e.getKey(), e.getValue(), comment, RelationState.DECLINES));
		}
		answer = new ItemList2(relations);
		afterRemoval(group, extras);
	}

	/** What a group does once the entries are gone; a public group nothing more. */
	protected void afterRemoval(GroupElement group, ExtrasHolder extras)
			throws ElementSecurityException, CacheException, MissingIdException, DefaultError {
	}

	private static KeyChain pageOf(Element2[] locks, ElementKey key) throws ElementNotInCacheException {
		for (int i = 1; i < locks.length; i++) {
			if (locks[i] instanceof KeyChain && locks[i].getKey().equals(key))
				return (KeyChain) locks[i];
		}
		throw new ElementNotInCacheException(new KeyPair(locks[0].getKey(), key));
	}

	@Override
	protected ItemList2 getFilter() {
		return answer;
	}

	@Override
	public short getType() {
		return 245;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			if (code == ITEMS)
				readMap(buffer, itemIds);
			else if (code == PAGES)
				readMap(buffer, resolvedIds);
			else if (code == MEMBERS) {
				int n = Codec2.readCount(buffer);
				for (int j = 0; j < n; j++)
					memberIds.add(ElementKey.read(buffer));
			} else if (code == COMMENT)
				comment = Codec2.readString(buffer);
			else if (code == ANSWER)
				answer = (ItemList2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
			else
				addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
		}
		return level + 1;
	}

	private static void readMap(ByteBuffer buffer, HashMap<ElementKey, ElementKey> map) {
		int n = Codec2.readCount(buffer);
		for (int j = 0; j < n; j++)
			map.put(ElementKey.read(buffer), ElementKey.read(buffer));
	}

	private static void writeMap(ByteBuffer buffer, HashMap<ElementKey, ElementKey> map) {
		Codec2.writeCount(map.size(), buffer);
		for (Map.Entry<ElementKey, ElementKey> e : map.entrySet()) {
			e.getKey().toBytes(buffer);
			e.getValue().toBytes(buffer);
		}
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte count = 3;
		int countPos = writePlaceholder(buffer);
		int pos = writeHeaderPlaceholder(buffer, ITEMS);
		writeMap(buffer, itemIds);
		patchLength(buffer, pos);
		pos = writeHeaderPlaceholder(buffer, PAGES);
		writeMap(buffer, resolvedIds);
		patchLength(buffer, pos);
		pos = writeHeaderPlaceholder(buffer, MEMBERS);
		Codec2.writeCount(memberIds.size(), buffer);
		for (ElementKey key : memberIds)
			key.toBytes(buffer);
		patchLength(buffer, pos);
		if (comment != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, COMMENT);
			Codec2.writeString(comment, buffer);
			patchLength(buffer, pos);
		}
		if (answer != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, ANSWER);
			answer.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, countPos, level);
		return level + 1;
	}
}
