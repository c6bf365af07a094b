package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A group's invitation to a user, or the signed-in user's request to join a group, with a text
 * (GroupFolder.invite, GroupFolder.joinGroup). The invitation is the group's offer: a page entry on
 * the last page of the default member (the member whose rights new members get) carries that
 * member's key sealed for the user's public key, and the group wants the user with that entry as
 * its ref; the user takes it with AcceptTransaction. Only a member who may invite sends one. The
 * join request locks the user's account room and wants the group; a user who is a member already
 * asks no more. A user who holds the group's password (its secret link's key, which opens the
 * default member) joins at once: the user writes that entry for himself as the group's invitation
 * does, delivered as the group's creation does for its administrator, and takes it
 * (AcceptTransaction) once committed. Operation 175 (PacketFactory5).
 */
public class SendRequest extends Transaction2 {

	private static final int GROUP = "group".hashCode();
	private static final int USER = "user".hashCode();
	private static final int COMMENT = "comment".hashCode();
	private static final int OFFER = "offer".hashCode();

	private ElementKey group;
	private ElementKey user;
	private String comment;
	private ItemList2 offer;
	private transient InviteReader reader;

	public SendRequest() {
	}

	public SendRequest(ElementKey group, ElementKey user, String comment) {
		this(group, user, comment, false);
	}

	/** withLink: the signed-in user joins with the group's password (GroupFolder.joinGroup). */
	public SendRequest(ElementKey group, ElementKey user, String comment, boolean withLink) {
		super(isJoin(user) && !withLink ? user : group, isJoin(user) && !withLink ? Services2.getLevel() : group);
		this.group = group;
		this.user = user;
		this.comment = comment;
	}

	/** A request from the signed-in user; any other user is invited. */
	private static boolean isJoin(ElementKey user) {
		return user.equals(Services2.getConfig().getUserId());
	}

	private boolean isInvitation() {
		return !getOwner().equals(user);
	}

	/** The join made with the group's password: the group is locked and the user is the signed-in one. */
	private boolean isLinkJoin() {
		return isInvitation() && isJoin(user);
	}

	/** The feedback receives the outcome of the request (see Transaction2.setDispatcher). */
	public void setFeedback(Callback3 feedback) {
		setDispatcher(feedback);
	}

	@Override
	protected void addHandlers(ArrayList handlers) {
		super.addHandlers(handlers);
		if (isInvitation()) {
			reader = new InviteReader(user);
			handlers.add(reader);
		}
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] records) {
		if (isLinkJoin())
			return new Permission[0]; // the password opened the default member: its holder may join
		return isInvitation() ? new Permission[] { Permission.INVITE_MEMBERS } : super.collectLockKeys(records);
	}

	@Override
	protected void performWork(ExtrasHolder extras)
			throws DuplicateException, ElementSecurityException, MissingIdException, ElementNotInCacheException, CacheException, NotLoggedInException {
		if (!isInvitation()) {
			ChatRoom room = (ChatRoom) extras.getOriginalLocks()[0];
			if (room.getMember(group) != null)
				throw new DuplicateException();
			offer = new ItemList2(new Relation(user, null, group, comment, RelationState.WANTS));
			return;
		}
		GroupElement element = (GroupElement) extras.getOriginalLocks()[0];
		if (reader.user == null)
			throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), element);
		if (isLinkJoin() && Services2.getConfig().getAccount().getMember(group) != null)
			throw new DuplicateException();
		GroupMember member = element.getDefaultKey(true);
		PageList pages = member.getPageList();
		try {
			Key2 key = pages.deriveKey(element.ensureKey());
			KeyEntry entry = pages.allocatePage(element, extras).createEntry(extras, pages, key, reader.user, member);
			if (isLinkJoin())
				entry.markDelivered(pages);
			offer = new ItemList2(new ScheduledOffer(null, element.key(), user, comment, entry.getKeyId()));
		} catch (ProtocolException3 e) {
			throw new CacheException(e);
		}
	}

	@Override
	protected ItemList2 getFilter() {
		return offer;
	}

	/** A join with the password: the user takes the entry written for him into his account's room. */
	@Override
	protected void onCommit(TransactionLocks locks, TransactionBundle bundle) {
		if (isLinkJoin() && offer != null)
			new AcceptTransaction(group, offer.getItems()[0].refOf(group), comment).watch();
		super.onCommit(locks, bundle);
	}

	@Override
	public short getType() {
		return 175;
	}

	/**
	 * For an invitation: the last page of the group's default member, which takes the new entry,
	 * and the invited user's entity, read for its public key only.
	 */
	static class InviteReader extends BaseVisitor {
		private final ElementKey userKey;
		UserEntity user;

		InviteReader(ElementKey userKey) {
			this.userKey = userKey;
		}

		@Override
		public Collection collectLocks(Element2 record, boolean top) {
			ArrayList keys = new ArrayList();
			if (top && record instanceof GroupElement) {
				GroupEngine engine = ((GroupElement) record).getEngine();
				GroupMember member = engine == null ? null : engine.getMember(engine.defaultId());
				if (member != null && member.getPageList() != null)
					keys.add(member.getPageList().getLastPage());
				keys.add(userKey);
			}
			return keys;
		}

		@Override
		public LockMode getLockMode(Element2 record) {
			if (record instanceof UserEntity) {
				user = (UserEntity) record;
				return LockMode.NONE;
			}
			return LockMode.LOCK;
		}
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int pos = buffer.position();
			if (code == GROUP)
				group = ElementKey.read(buffer);
			else if (code == USER)
				user = ElementKey.read(buffer);
			else if (code == COMMENT)
				comment = Codec2.readString(buffer);
			else if (code == OFFER)
				offer = (ItemList2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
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
		if (group != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, GROUP);
			group.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (user != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, USER);
			user.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (comment != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, COMMENT);
			Codec2.writeString(comment, buffer);
			patchLength(buffer, pos);
		}
		if (offer != null) {
			count++;
			int pos = writeHeaderPlaceholder(buffer, OFFER);
			offer.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, countPos, level);
		return level + 1;
	}
}
