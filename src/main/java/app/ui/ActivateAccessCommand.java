package app.ui;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Gives a contact or a category access to a shared folder node (RemoteFolder.createFileView, for
 * the candidate chosen in the access dialog, AccessCandidate): the folder's link info is sealed
 * for a new key pair, and the target gets an access entry for the folder's key that carries its
 * private key (AclEntry type 1, which LinkedFolder.applyShare opens the folder with). The target
 * is locked first and the folder second. Operation 110 (PacketFactory5). The users granted (a
 * contact's user, a category's members) hear of the folder: the grant queues its action for them,
 * the folder's owner last, under whom their news pages list it among the new files.
 */
public class ActivateAccessCommand extends Transaction2 {

	public ActivateAccessCommand() {
	}

	public ActivateAccessCommand(LinkedFolder node, ElementKey perm) throws ElementException {
		super(node.getOwnerKey(), perm, node.getElementKey());
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] locks) {
		return new Permission[] { Permission.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void performWork(ExtrasHolder extras) throws DefaultError, ElementSecurityException, NotLoggedInException {
		Element2[] locks = extras.getOriginalLocks();
		SecurableItem target = (SecurableItem) locks[0];
		LinkedFolder folder = (LinkedFolder) locks[1];
		AsymmetricKeyPair share = new AsymmetricKeyPair();
		folder.getFolderData().setLinkInfo(share.getPublicKey());
		target.putEntry(folder.getElementKey(), share.getPrivateKey(), (short) 0);
		HashSet granted = new HashSet(target.getMembers());
		granted.remove(getSelf());
		if (!granted.isEmpty()) {
			ArrayList told = new ArrayList(granted);
			told.add(folder.getOwnerKey());
			queueLocks(folder, told, extras);
		}
	}

	/** Once committed, the target's entries go to the sharing state, whence the access dialog reads who holds the folder. */
	@Override
	protected void onCommit(TransactionLocks locks, TransactionBundle bundle) {
		super.onCommit(locks, bundle);
		Services2.getManager().getSharingState().shareSecurable((SecurableItem) locks.getOriginalLocks()[0], null);
	}

	@Override
	public short getType() {
		return 110;
	}
}
