/*
 * Schedules offers for linked contacts gathered while the room is locked. ClearanceVisitor fills
 * the four maps during locking: target public keys, the first contact per target, extra ACL
 * entries from duplicate contacts, and snapshots for group targets. performWork then drains
 * pendingByKey. For each target it removes the key from the room's access rights and sets up the
 * contact's resolver. It copies over missing entries and schedules an offer, flagged online when
 * the room holds an override for that key. The offers are exposed through getFilter. The class
 * serializes no fields of its own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Schedules an offer for every linked contact collected by {@link ClearanceVisitor}.
 */
public class ClearanceCheckOperation extends Transaction2 {
	/**
	 * These maps are package-visible because ClearanceVisitor writes them before performWork reads
	 * them.
	 */
	HashMap targetKeys;
	HashMap pendingByKey;
	HashMap extraLinks;
	HashMap clearanceByNode;
	private ArrayList results;

	public ClearanceCheckOperation(ChatRoom owner) {
		super(owner);

		this.pendingByKey = new HashMap();
		this.clearanceByNode = new HashMap();
		this.targetKeys = new HashMap();
		this.extraLinks = new HashMap();
		this.results = new ArrayList();
	}

	protected void addHandlers(ArrayList map) {
		map.add(new ClearanceVisitor(this));
	}

	protected void performWork(ExtrasHolder kj) throws CancelledException {
		ChatRoom owner = (ChatRoom)kj.getOriginalLocks()[0];
		// A room that already reports a state cancels the operation before anything is changed.
		if (owner.hasState()) throw new CancelledException();
		
		ArrayList online = new ArrayList();
		// A target counts as online when it is a remote id with an override on the room.
		for (ElementKey key : (Collection<ElementKey>)owner.getRemoteIds())
			if (owner.hasOverride(key)) online.add(key);
		
		owner.loadState(clearanceByNode, kj);

		for (Map.Entry entry : (Set<Map.Entry>)pendingByKey.entrySet()) {
			final ElementKey key = (ElementKey)entry.getKey();
			owner.getAccessRights().removeChild(key);
			// The map value is the key of the first contact found for this target.
			final LinkedContact dd = (LinkedContact)kj.resolve(new KeyPair(getOwner(), (ElementKey)entry.getValue()));
			dd.initResolver((PublicKey)targetKeys.get(key), owner.getState().getSelfEndpoint());
			assert dd.getTarget().equals(key);
			
			// Copy over entries collected from other contacts with the same target
			ArrayList extras = (ArrayList) extraLinks.get(key);
			if (extras != null)
				for (AclEntry extraEntry : (ArrayList<AclEntry>)extras) {
					// Only principals the contact lacks are added, so the contact's own entries
					// win over copies.
					if (dd.findEntry(extraEntry.getPrincipal()) == null)
						dd.putEntry(extraEntry.getPrincipal(),
								extraEntry.getRights(),
								extraEntry.getId());
				}

			final ScheduledOffer offer = owner.getState().schedule(dd, null, dd
					.key(), true, online.contains(key));
			
			results.add(offer);
		}
	}
	
	protected ItemList2 getFilter() {
		return new ItemList2(results);
	}

	@Override
	public short getType() {
		return 183;
	}

	public ClearanceCheckOperation() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int size = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			// No field is known at this level, so every chunk goes to addChunk.
			addChunk(buffer, size, fieldId, level);
			skipChunkRemainder(buffer, position, size, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		// Writes an empty field block with a count of zero.
		writeLevels(buffer, (byte) 0, writePlaceholder(buffer), level);
		return level + 1;
	}
}
