package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Transaction that shares a folder with the given friends and groups (their keys become children
 * of the folder), and takes away its secret (password) link when the access dialog drops it
 * (RemoteFolder.commitPendingIds). The owners' endpoints are locked through a ListingFilter; for
 * the link the owner's user entity and password category are locked after the folder, where
 * AccessRightsGrant put it.
 */
public class ShareFolderCommand extends Transaction2 {

	private static final int GROUP_ID = 293428218;
	private static final int WATCHERS = 545152567;
	private static final int SHARE_TO_OWNER = -1587525607;

	/**
	 * The key of the group (or user) that owns the shared folder.
	 */
	ElementKey groupId;

	/**
	 * The signed-in user's room, whose endpoints are locked for the owner.
	 */
	ChatRoom session;

	/**
	 * Whether the folder's secret (password) link is taken away.
	 */
	boolean shareToOwner;

	private ArrayList watchers = new ArrayList();

	/**
	 * @param watchers the keys of the friends and groups to share with
	 * @param removeLink whether to take away the folder's secret link
	 */
	public ShareFolderCommand(LinkedFolder folder, ArrayList watchers, boolean removeLink) throws NotLoggedInException {
		super(folder.getOwnerKey(), removeLink ? new ElementKey[] { folder.getElementKey(), folder.getOwnerKey(),
				AddMemberCommand.categoryOf(Services2.getConfig().getAccount()) } : new ElementKey[] { folder.getElementKey() });
		this.groupId = folder.getOwnerKey();
		this.session = ItemManager.getRootStore().getFolder();
		this.shareToOwner = removeLink;
		this.watchers = new ArrayList(watchers);
	}

	public ShareFolderCommand() {
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		handlers.add(new ListingFilter(this));
	}

	@Override
	protected void performWork(ExtrasHolder holder) {
		LinkedFolder folder = (LinkedFolder) holder.getOriginalLocks()[0];
		ChildSet children = folder.getAccessRights();
		for (Iterator i = watchers.iterator(); i.hasNext();) {
			ElementKey key = (ElementKey) i.next();
			if (!children.contains(key)) {
				children.addChild(key);
			}
		}
		if (shareToOwner) {
			// the reverse of AccessRightsGrant: the link's password no longer opens the folder
			folder.getFolderData().setPassword(null);
			((UserEntity) holder.getOriginalLocks()[1]).removeFriendEntry(folder.getElementKey());
			((PasswordCategory) holder.getOriginalLocks()[2]).removePassword(folder.getElementKey());
		}
		folder.markDirty();
	}

	@Override
	public short getType() {
		return 123;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int len = super.readBody(in);
		int fields = in.get();
		for (int i = 0; i < fields; i++) {
			int fieldLen = Codec2.readChunkLength(in);
			int fieldTag = in.getInt();
			int offset = in.position();
			switch (fieldTag) {
			case GROUP_ID:
				groupId = ElementKey.read(in);
				break;
			case WATCHERS: {
				int count = Codec2.readCount(in);
				watchers = new ArrayList(Codec2.listCapacity(count, in));
				for (int n = 0; n < count; n++) {
					watchers.add(ElementKey.read(in));
				}
				break;
			}
			case SHARE_TO_OWNER:
				shareToOwner = Codec2.readBoolean(in);
				break;
			default:
				addChunk(in, fieldLen, fieldTag, len);
			}
			skipChunkRemainder(in, offset, fieldLen, fieldTag);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer into) {
		int startSize = super.writeBody(into);
		byte fields = 0;
		int mark = writePlaceholder(into);
		if (groupId != null) {
			fields++;
			int field = writeHeaderPlaceholder(into, GROUP_ID);
			groupId.toBytes(into);
			patchLength(into, field);
		}
		fields++;
		int field = writeHeaderPlaceholder(into, WATCHERS);
		Codec2.writeCount(watchers.size(), into);
		for (Iterator i = watchers.iterator(); i.hasNext();) {
			((ElementKey) i.next()).toBytes(into);
		}
		patchLength(into, field);
		fields++;
		field = writeHeaderPlaceholder(into, SHARE_TO_OWNER);
		Codec2.writeBoolean(shareToOwner, into);
		patchLength(into, field);
		writeLevels(into, fields, mark, startSize);
		return startSize + 1;
	}
}
