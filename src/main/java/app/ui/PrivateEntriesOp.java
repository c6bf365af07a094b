package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A private group takes back the entries of users it expels as a public one does
 * (PublicEntriesOp), and then shuts them out: each member whose entries went gets a new key, which
 * its administrator keeps and which is sealed again into the page entries of the users who still
 * hold it (the expelled users' key opens the member no more; the others' programs take the new
 * key from their entries, GroupMember.refreshFromRecord); a new key of the default member is
 * sealed again under the group's password and handed to the members who may invite. Every page
 * of those members and their entries are locked. Operation 246 (PacketFactory5).
 */
public class PrivateEntriesOp extends PublicEntriesOp {

	public PrivateEntriesOp() {
	}

	public PrivateEntriesOp(ElementKey group, Map itemIds, Map resolvedIds, Collection memberIds, String comment) {
		super(group, itemIds, resolvedIds, memberIds, comment);
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		handlers.add(new PageWalker());
	}

	@Override
	protected void afterRemoval(GroupElement group, ExtrasHolder extras)
			throws ElementSecurityException, CacheException, MissingIdException, DefaultError {
		GroupEngine engine = group.getEngine();
		GroupMember admin = group.getOwnKey();
		for (ElementKey id : memberIds) {
			GroupMember member = group.getKeyFor(id, true);
			member.updateKey();
			if (member != admin)
				admin.addKeyForMember(id, member.getCipher());
			Element2[] locks = extras.getOriginalLocks();
			for (int i = 0; i < locks.length; i++) {
				if (locks[i] instanceof PageEntry && !itemIds.containsKey(locks[i].getKey())
						&& id.equals(((PageEntry) locks[i]).getMemberKey()))
					((PageEntry) locks[i]).resealFor(member);
			}
			if (id.equals(engine.defaultId())) {
				if (engine.isFull())
					engine.applyKey(admin, group.getFolderData().getPasswordKey());
				for (Object o : engine.getMembers()) {
					GroupMember other = group.getKeyFor(((GroupMember) o).getKey(), true);
					if (other.getRole().allows(Permission.INVITE_MEMBERS))
						other.updateInviteKey(member.getCipher());
				}
			}
		}
	}

	/**
	 * Locks every page of the members whose entries go, walked from the last back to the first,
	 * and the page entries they list.
	 */
	class PageWalker extends BaseVisitor {
		@Override
		public Collection collectLocks(Element2 record, boolean top) {
			ArrayList keys = new ArrayList();
			if (record instanceof GroupElement) {
				for (ElementKey id : memberIds) {
					GroupMember member = ((GroupElement) record).getEngine().getMember(id);
					if (member != null && member.getPageList() != null)
						keys.add(member.getPageList().getLastPage());
				}
			} else if (record instanceof KeyChain) {
				KeyChain page = (KeyChain) record;
				if (page.getFirstId() != null)
					keys.add(page.getFirstId());
				KeyEntry[] entries = page.getKeys();
				for (int i = 0; i < entries.length; i++) {
					if (!itemIds.containsKey(entries[i].getKeyId()))
						keys.add(entries[i].getKeyId());
				}
			}
			return keys;
		}
	}

	@Override
	public short getType() {
		return 246;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			addChunk(buffer, len, code, level);
			skipChunkRemainder(buffer, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		writeLevels(buffer, (byte) 0, writePlaceholder(buffer), level);
		return level + 1;
	}
}
