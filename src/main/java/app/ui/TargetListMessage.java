/*
 * For each target key, moves it from the room's member store into the room's access rights,
 * removes its ACL entry, adds it as a target of the extended item and builds a declining Relation
 * as the filter. TargetResolver, added as a handler, fills resolvedKeys with matching contact keys
 * and declinedKeys with deleted ones. performWork then records the former and removes grants for
 * the latter. Only targetKeys is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TargetListMessage extends Transaction2 {
	private ItemList2 pendingResult;
	ElementKey[] targetKeys;
	/**
	 * Filled by TargetResolver.getLockMode; every constructor creates it, so it is non-null after
	 * construction.
	 */
	ArrayList resolvedKeys;
	/**
	 * Stays null until TargetResolver.fail sees an ElementDeletedException.
	 */
	ArrayList declinedKeys;

	public TargetListMessage(UserEntity entity, ElementKey target) throws ElementException {
		super(entity.getOwnerKey(), entity.getTargetKey(), entity.buildFriendKey()
				.getInnerKey());
		targetKeys = new ElementKey[] { target };
		resolvedKeys = new ArrayList();
	}

	public TargetListMessage(ChatRoom room, ElementKey key, ElementKey... targets) throws ElementException {
		super(room.getOwnerKey(), room.getKey(), key);
		targetKeys = targets;
		resolvedKeys = new ArrayList();
	}

	@Override
	public void addHandlers(ArrayList list) {
		super.addHandlers(list);
		list.add(new TargetResolver(this));
	}

	@Override
	public ElementKey[] getExtraKeys() {
		return (ElementKey[]) resolvedKeys.toArray(new ElementKey[resolvedKeys
				.size()]);
	}

	@Override
	protected void performWork(ExtrasHolder extras) {
		Element2[] locks = extras.getOriginalLocks();
		ChatRoom room = (ChatRoom) locks[0];
		ExtendedItem extendedItem = (ExtendedItem) locks[1];
		for (ElementKey key : targetKeys) {
			assert !key.equals(room.getOwnerKey());
			// Without a member store, the access rights and the store are left alone, but the
			// entry is still removed.
			if (room.getMemberStore() != null) {
				room.getAccessRights().addChild(key);
				room.getMemberStore().removeKey(key);
			}
			AclEntry2 entry = null;
			if (room.hasState())
				entry = room.getState().findEntry(key);
			extendedItem.addTarget(key);
			// Null when the room has no state or the key has no entry. A member's entry goes: the
			// room no longer lists the target (RemoveFriendAction, a declined relation).
			ElementKey primaryId = (entry == null) ? null : entry.getPrimaryId();
			if (entry != null)
				room.getState().removeEntry(key);
			pendingResult = new ItemList2(new Relation(getOwner(),
					primaryId, key, null, RelationState.DECLINES));
		}
		// Runs after every target is handled, and only with a member store; the declined loop is
		// skipped when none were seen.
		if (room.getMemberStore() != null) {
			for (ElementKey key : (ArrayList<ElementKey>) resolvedKeys) {
				room.getMemberStore().record(room.getOwnerKey(), key);
			}
			if (declinedKeys != null)
				for (ElementKey key : (ArrayList<ElementKey>) declinedKeys) {
					room.getMemberStore().removeGrantsFor(key);
				}
		}
	}

	@Override
	protected ItemList2 getFilter() {
		return pendingResult;
	}

	public short getType() {
		return 145;
	}

	public TargetListMessage() {
		// Created so the resolver can add to it; declinedKeys stays null, as in the other
		// constructors.
		resolvedKeys = new ArrayList();
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			// A count comes first, then that many keys. For example, two targets read a count of 2
			// followed by two ElementKey values.
			case -600094315: {
				int count = Codec2.readCount(buffer);
				targetKeys = new ElementKey[count];
				for (int j = 0; j < count; j++) {
					ElementKey key = ElementKey.read(buffer);
					targetKeys[j] = key;
				}
				break;
			}
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		// Written only when non-null; writeLevels stores extCount, here 0 or 1.
		if (targetKeys != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, -600094315);
			Codec2.writeCount(targetKeys.length, buffer);
			for (ElementKey key : targetKeys) {
				key.toBytes(buffer);
			}
			patchLength(buffer, tag);
		}
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
