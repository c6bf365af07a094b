package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A transaction handler (see Transaction2.addHandlers) that signs the blob reference changes of
 * the transaction. While locks are collected it sees the transaction's top records: their owner
 * key becomes the key new blob references are filed under (getNewKey) and the signer of the
 * Message2 records it builds for a Bundle's handles. It asks for no further locks.
 */
public class ChangeTracker extends BaseVisitor {

	/** Keys of the top records seen, the elements the changes are made for. */
	private final ArrayList<ElementKey> targets = new ArrayList<ElementKey>();
	private ElementKey newKey;
	private boolean sameKey = true;
	private Signature signature;

	@Override
	public Collection collectLocks(Element2 record, boolean top) {
		if (top && !targets.contains(record.key())) {
			targets.add(record.key());
			ElementKey owner = record.getOwnerKey();
			if (newKey == null) {
				newKey = owner;
				signature = signerOf(record, owner);
			} else if (!newKey.equals(owner))
				sameKey = false;
		}
		return null;
	}

	/**
	 * A copy of the signature of the account's room (a copy: the bundle writes its start and end
	 * markers), when the owner is the account's and the room holds its private key; null otherwise.
	 */
	private static Signature signerOf(Element2 record, ElementKey owner) {
		try {
			EncryptedSignature room = record.getChatRoom().getKeyCache();
			return owner.equals(room.getKey()) && room.getSigner() != null ? room.copy() : null;
		} catch (NotLoggedInException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * The key new blob references are filed under: the owner of the records the transaction works on.
	 */
	public ElementKey getNewKey() {
		assert newKey != null : "no record seen yet";
		return newKey;
	}

	/**
	 * True while all the transaction's records belong to one owner, so no link to another owner's
	 * copy is needed.
	 */
	public boolean isSameKey() {
		return sameKey;
	}

	/** Signs a handle that was built without a signer (KeyRefMessage). */
	public void applyChange(Message2 change) {
		change.setAddress(getSignature());
	}

	/** Drops the reference to the blob. */
	public Message2 buildRemove(BlobIdData key) {
		return new RemoveRefMessage(key, getSignature());
	}

	/**
	 * Adds a reference to the blob for a version of the records (type 1 current, 2 pending). With
	 * the range of a newly stored blob the pieces go along; otherwise the blob is known already.
	 */
	public Message2 buildChange(BlobIdData key, BlockRange range, byte type) {
		NodeList reason = new NodeList(targets.toArray(new ElementKey[targets.size()]));
		if (range != null)
			return new RequestMessage(key, null, range, reason, type, getSignature());
		return new BlobRefMessage(key.getBlobId(), key.getConnectionId().getDigest(), reason, type, getSignature());
	}

	/** Marks the reference with the given type (3: an archived version). */
	public Message2 buildSimple(BlobIdData key, byte type) {
		return new FlagMessage(key, type, getSignature());
	}

	/**
	 * One signature for all changes of the transaction, under the new key: the owner's room signs
	 * them; only where no room of the owner is at hand are they written unsigned.
	 */
	private Signature getSignature() {
		if (signature == null)
			signature = new EncryptedSignature(getNewKey(), (PrivateKey) null);
		return signature;
	}
}
