package app.ui;

import java.nio.ByteBuffer;

/**
 * Record 1810 (see PacketRegistry): the identity a group account is created from: its account id,
 * its name, its group code and the nickname shown for it. Chunk fields, each written when set.
 */
public class UserRecord extends TypedRecord2 {
	private static final int ACCOUNT = "accountId".hashCode();
	private static final int NAME = "name".hashCode();
	private static final int CODE = "code".hashCode();
	private static final int NICKNAME = "nickname".hashCode();

	private ElementKey accountId;
	private NumberedName name;
	private Identifier code;
	private String nickname;

	public UserRecord() {
	}

	public UserRecord(ElementKey accountId, NumberedName name, Identifier code, String nickname) {
		this.accountId = accountId;
		this.name = name;
		this.code = code;
		this.nickname = nickname;
	}

	@Override
	public short getType() {
		return 1810;
	}

	public ElementKey getAccountId() {
		return accountId;
	}

	public NumberedName getNumberedName() {
		return name;
	}

	public Identifier getCode() {
		return code;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	protected int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int key = buf.getInt();
			int pos = buf.position();
			if (key == ACCOUNT)
				accountId = ElementKey.read(buf);
			else if (key == NAME)
				name = NumberedName.fromBuffer(buf);
			else if (key == CODE)
				code = Identifier.deserialize(buf);
			else if (key == NICKNAME)
				nickname = Codec2.readString(buf);
			else
				addChunk(buf, len, key, level);
			skipChunkRemainder(buf, pos, len, key);
		}
		return level + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = writePlaceholder(buf);
		byte count = 0;
		int pos;
		if (accountId != null) {
			pos = writeHeaderPlaceholder(buf, ACCOUNT);
			accountId.toBytes(buf);
			patchLength(buf, pos);
			count++;
		}
		if (name != null) {
			pos = writeHeaderPlaceholder(buf, NAME);
			name.toBytes(buf);
			patchLength(buf, pos);
			count++;
		}
		if (code != null) {
			pos = writeHeaderPlaceholder(buf, CODE);
			code.toBytes(buf);
			patchLength(buf, pos);
			count++;
		}
		if (nickname != null) {
			pos = writeHeaderPlaceholder(buf, NICKNAME);
			Codec2.writeString(nickname, buf);
			patchLength(buf, pos);
			count++;
		}
		writeLevels(buf, count, countPos, level);
		return level + 1;
	}
}
