package app.ui;

import java.nio.ByteBuffer;

/**
 * What a new account or group is set up with: its name, its contact data (the e-mail address),
 * its root key and its profile flags. Sent as packet type 301.
 */
public class UserInfo extends TypedRecord2 {

	private static final int ACCOUNT = -1177318867;
	private static final int ALIAS = 92902992;
	private static final int USER_DATA = -266964459;
	private static final int ROOT = 3506402;
	private static final int VISIBILITY = 1941332754;
	private static final int JOIN_RESULT = 1477478887;
	private static final int TIMESTAMP = 55126294;
	private static final int FLAGS = 97513095;

	private SafeName account;
	private ElementKey alias;
	private ContactList userData;
	private ElementKey root;
	private Country visibility;
	private Country joinResult;
	private long timestamp;
	private byte flags;

	public UserInfo() {
	}

	/**
	 * @param flags the profile flags the account starts with
	 */
	public UserInfo(SafeName account, EmailContact email, ElementKey root, byte flags) {
		this.account = account;
		this.userData = new ContactList(new Contact[] {email});
		this.root = root;
		this.alias = root;
		this.flags = flags;
		this.timestamp = Clock2.getSyncedTime();
	}

	@Override
	public short getType() {
		return 301;
	}

	public SafeName getAccount() {
		return account;
	}

	public String getName() {
		return account.getName();
	}

	/**
	 * The key the account is registered under; the root key unless set otherwise.
	 */
	public ElementKey getAlias() {
		return alias;
	}

	public ElementKey getRoot() {
		return root;
	}

	/**
	 * Gives the account a new root key, for example after the first one was taken.
	 */
	public void setKey(ElementKey root) {
		if (this.alias == null || this.alias.equals(this.root)) {
			this.alias = root;
		}
		this.root = root;
	}

	public ContactList getUserData() {
		return userData;
	}

	public Country getVisibility() {
		return visibility;
	}

	public Country getJoinResult() {
		return joinResult;
	}

	/**
	 * What the server answered to the join; it becomes the visibility of the new entity.
	 */
	public void setJoinResult(Country joinResult) {
		this.joinResult = joinResult;
		this.visibility = joinResult;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte getUserFlags() {
		return flags;
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case ACCOUNT:
				account = SafeName.read(buffer);
				break;
			case ALIAS:
				alias = ElementKey.read(buffer);
				break;
			case USER_DATA:
				userData = ContactList.read(buffer);
				break;
			case ROOT:
				root = ElementKey.read(buffer);
				break;
			case VISIBILITY:
				visibility = Country.read(buffer);
				break;
			case JOIN_RESULT:
				joinResult = Country.read(buffer);
				break;
			case TIMESTAMP:
				timestamp = buffer.getLong();
				break;
			case FLAGS:
				flags = buffer.get();
				break;
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPosition = writePlaceholder(buffer);
		if (account != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, ACCOUNT);
			account.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (alias != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, ALIAS);
			alias.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (userData != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, USER_DATA);
			userData.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (root != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, ROOT);
			root.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (visibility != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, VISIBILITY);
			visibility.toBytes(buffer);
			patchLength(buffer, field);
		}
		if (joinResult != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, JOIN_RESULT);
			joinResult.toBytes(buffer);
			patchLength(buffer, field);
		}
		count++;
		int field = writeHeaderPlaceholder(buffer, TIMESTAMP);
		buffer.putLong(timestamp);
		patchLength(buffer, field);
		count++;
		field = writeHeaderPlaceholder(buffer, FLAGS);
		buffer.put(flags);
		patchLength(buffer, field);
		writeLevels(buffer, count, countPosition, version);
		return version + 1;
	}
}
