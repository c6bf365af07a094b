package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The root node of a backup account (element key type 20, see SyncElement.of). Its children are
 * the backed-up folders of the linked machines (type 26, RemovableSyncFolder) and the recycle bin
 * (type 27). The account's quota comes from its access control (SecuredEntry.getAccessControl).
 */
public class CloudBox extends SecuredEntry {

	public CloudBox(KeyPair ref) {
		super(ref);
	}

	/**
	 * The root entries of the box, as items, in the order the element lists them.
	 */
	public List getEntries(boolean showDeleted) throws ItemException {
		return getChildren(showDeleted);
	}

	/**
	 * The machines that back up into this box: the distinct owners of its backed-up folders, in
	 * the order the folders are listed.
	 */
	public MachineId[] getOwners() {
		ArrayList owners = new ArrayList();
		for (Iterator i = listChildrenById(false, new byte[] { 26 }).iterator(); i.hasNext();) {
			AbstractItemNode node = ((Item) i.next()).resolveNode();
			if (node instanceof RemovableSyncFolder) {
				MachineId owner = ((RemovableSyncFolder) node).getOwner();
				if (owner != null && !owners.contains(owner))
					owners.add(owner);
			}
		}
		return (MachineId[]) owners.toArray(new MachineId[owners.size()]);
	}

	/**
	 * The box's element: the account group (type 20) whose shared node holds the linked users.
	 */
	public ItemGroup getGroup() {
		return (ItemGroup) getEntity();
	}

	/**
	 * The users that have linked this box: the key pairs of its shared node's users (what
	 * CheckOperation looks in).
	 */
	public Collection getLinkedUsers() {
		return getGroup().getSharedNode().listUsers();
	}

	/**
	 * Links a user root to this box under the user's public key (AddLinkOperation adds it to the
	 * shared node's users); the caller runs the returned operation.
	 */
	public Transaction2 linkTo(ElementKey rootKey, PublicKey publicKey) {
		return new AddLinkOperation(getGroup(), rootKey, publicKey);
	}

	/**
	 * Drops the given key (the user root this box is linked into) from the box's element; the
	 * mirror of UserRoot.newDeleteTask, which drops the box from the root.
	 */
	public Transaction2 newUnlinkTask(ElementKey rootKey) {
		OwnedItemCheck task = new OwnedItemCheck(getEntity(), rootKey);
		task.watch();
		return task;
	}

	/**
	 * Asks the identity service anew for the box's quota (a DeviceQuota, whose purchases carry the
	 * contract's expiry), under the key the box's members sign with; the answer is read with
	 * getValue.
	 */
	public ChunkSink2 getQuotaInfo() throws ItemException {
		try {
			return Services2.getConfig().getAccessStore().request(((FolderAccess) getEntity()).fetchKey());
		} catch (ElementException e) {
			throw new ItemException(e);
		} catch (PurchaseException e) {
			throw new ItemException(e);
		}
	}

	/**
	 * The lookup of the contract this box runs under, whose code the renewal address takes: a
	 * backup account is named after its contract id (the name the login and the about dialog show
	 * as the contract id), so the lookup is built from the box's name, without asking a server.
	 */
	public ContractLookupRequest getSubscription() throws ItemException {
		return new ContractLookupRequest(getDisplayName());
	}

	@Override
	public byte getKind() {
		return FileTypes.USER_FILES;
	}

	@Override
	public ViewType createView(Perspective source) {
		return ViewType.CLOUDBOX_HOME;
	}

	@Override
	public ViewType getDefaultView() {
		return ViewType.CLOUDBOX_HOME;
	}

	/**
	 * The box is a root: it is never shared with or by anyone.
	 */
	@Override
	public boolean isShared() {
		return false;
	}

	@Override
	public boolean isAccessControlled() {
		return true;
	}

	@Override
	public boolean contains(ElementKey key) {
		return getEntity().getAccessRights().contains(key);
	}

	@Override
	public ElementKey[] getMemberKeys() {
		return new ElementKey[] { getKey() };
	}

	/**
	 * Entries are added to the box only by the backup of a linked machine, never by hand.
	 */
	@Override
	public void addEntry(FailureReporter reporter, Relation entry, ElementKey owner, String name) throws ItemException {
		throw new ItemException("entries of a backup account are added by its backups");
	}
}
