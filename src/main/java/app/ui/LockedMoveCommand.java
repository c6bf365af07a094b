package app.ui;

/**
 * Creates the shared view of a locked folder under its home entry (RemoteFolder.createSharedView):
 * the folder joins the user elements of the owner's entity and its keys become public, the
 * reverse of what MemberRemoval does for the private view (createLinkView). The entity is locked
 * first and the folder second, as performWork reads them. Operation 121 (PacketFactory5).
 */
public class LockedMoveCommand extends Transaction2 {

	public LockedMoveCommand() {
	}

	public LockedMoveCommand(Element2 entity, ElementKey folder) throws ElementException {
		this(entity.getKey(), folder, entity.getOwnerKey());
	}

	/** The entity of user and the folder, both of owner. */
	protected LockedMoveCommand(ElementKey user, ElementKey folder, ElementKey owner) {
		super(owner, user, folder);
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] locks) {
		return new Permission[] { Permission.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void performWork(ExtrasHolder extras) {
		Element2[] locks = extras.getOriginalLocks();
		UserEntity user = (UserEntity) locks[0];
		LinkedFolder folder = (LinkedFolder) locks[1];
		java.util.ArrayList list = user.getUserElements();
		if (!list.contains(folder.getElementKey())) {
			list.add(folder.getElementKey());
		}
		user.setUserElements(list);
		((PublicNode) folder.getFolderData()).setPublic(true);
	}

	@Override
	protected java.util.Collection collectPeers(Element2[] locks) throws NotLoggedInException {
		// As for MemberRemoval: the member refs of the current account hear of it.
		return Services2.getConfig().getAccount().getMemberRefs();
	}

	@Override
	public short getType() {
		return 121;
	}
}
