/*
 * Creates the starting element set for a user root in one transaction: a friends element, a chat
 * room bound under the root name, the user entity, its extended item and a favorites folder, each
 * added to extras. The lock request is a FileEntry over an EncryptedSignature of ownerKey and the
 * new private key. It registers no handlers and runs no steps. It publishes a general event for
 * each released chat room, and its result is the event sink.
 */
package app.ui;

import java.util.ArrayList;

public class SessionStartRequest extends Transaction2 {
	private String password;
	private ElementKey key;
	private ElementKey secondaryKey;
	ElementKey ownerKey;
	private PublicKey group;
	private PrivateKey privateKey;
	private UserInfo userInfo;
	private SafeName owner;
	private UserInfo2 result;
	private long startTime;

	public SessionStartRequest(UserInfo userInfo, SafeName owner,
			ElementKey key, String password, ElementKey secondaryKey,
			AsymmetricKeyPair keyPair) {
		super(userInfo.getRoot());
		this.secondaryKey = secondaryKey;
		this.password = password;
		this.key = key;
		ownerKey = userInfo.getRoot();
		this.userInfo = userInfo;
		this.owner = owner;
		group = keyPair.getPublicKey();
		privateKey = keyPair.getPrivateKey();
		// Taken once at construction, so the room gets the request's creation time, not the moment
		// performWork runs.
		startTime = Clock2.getSyncedTime();
	}

	public SessionStartRequest() {
		assert false;
	}

	// disable tracking
	protected boolean isTrackable() {
		return false;
	}

	/**
	 * Empty and without a super call, so the base handlers are dropped as well.
	 */
	protected void addHandlers(ArrayList list) {
	}

	protected void performWork(ExtrasHolder extras) throws CacheException, InvalidFileNameException {
		try {
			AllFriendsElement friends = new AllFriendsElement(ownerKey,
					Services2.getManager().getAccountRef());
			RootName rootName = new RootName(userInfo.getName());
			// The room needs the friends element's key and cipher, and friends.setFriends needs
			// the finished room, so this order of creation must hold.
			ChatRoom chatRoom = new ChatRoom(extras, key, userInfo.getName(),
					password, secondaryKey, ownerKey, startTime, privateKey,
					new KeyedRecord(friends.getKey(), friends.getCipher()), Services2.getManager()
							.getAccountRef());
			chatRoom.bindParent(rootName, chatRoom.getOwnerKey(),
					chatRoom.updatedAt());
			friends.setFriends(chatRoom);
			UserEntity userEntity = new UserEntity(userInfo, owner, friends
					.getKey(), group, chatRoom);
			userEntity.setTimestamp(userInfo.getTimestamp());
			userEntity.setUserFlags(userInfo.getUserFlags());
			userEntity.setVisibility(userInfo.getVisibility());
			ExtendedItem extendedItem = new ExtendedItem(userEntity, friends
					.newKey((byte) 21), userInfo, null);
			userEntity.getAccessRights().addChild(extendedItem.key());
			// Four new elements go to extras here; the favorites folder follows in addFavorites.
			extras.addExtra(userEntity);
			extras.addExtra(extendedItem);
			extras.addExtra(friends);
			extras.addExtra(chatRoom);
			addFavorites(extras, userEntity);
			result = new UserInfo2(userInfo.getUserData());
		} catch (ParseException2 e) {
			// Parse failures surface as StoreException2, and element failures below as
			// CacheException, each wrapping the cause.
			throw new StoreException2(e);
		} catch (ElementException e) {
			throw new CacheException(e);
		}
	}

	private void addFavorites(ExtrasHolder extras, UserEntity userEntity) throws InvalidFileNameException {
		FavoritesFolder favorites = new FavoritesFolder(userEntity);
		favorites.bindParent(new RootName(userInfo.getName()), userInfo
				.getRoot(), favorites.updatedAt());
		// Requires the access rights to hold no folder keys at this point; the favorites key then
		// goes in at index 0.
		assert userEntity.getAccessRights().listDefault().isEmpty();
		userEntity.getAccessRights().insertChild(favorites.getKey(), 0);
		extras.addExtra(favorites);
	}

	public UserInfo2 getResult() {
		return result;
	}

	protected EntryBase getLockRequest(Element2[] elements) {
		return new FileEntry(new EncryptedSignature(new RootKeySupplier(this),
				privateKey));
	}

	protected void runStep(TransactionBundle step) {
	}

	protected void markReleased(Element2[] busy, Element2[] released,
			EventManager eventManager) {
		// Only the ChatRoom elements among those released publish, each with a null second
		// argument.
		for (Element2 element : released)
			if (element instanceof ChatRoom)
				eventManager.publish(element, null, EventType.GENERAL);
	}

	public short getType() {
		return 100;
	}

	public BaseMessage getEventSink() {
		return getResult();
	}
}
