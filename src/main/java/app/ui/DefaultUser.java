package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user who signed in last on this computer, kept in the "defaultUser" file of the roaming
 * folder (packet type 305). With a session key it lets the user sign in again without his
 * password.
 */
public class DefaultUser extends TypedRecord2 {

	private static final Logger log = LoggerFactory.getLogger(DefaultUser.class);

	private static final int NAME = 3373707;
	private static final int KEY = 106079;

	private String name;

	private Key2 key;

	public DefaultUser() {
	}

	public DefaultUser(String name) {
		this(name, null);
	}

	public DefaultUser(String name, Key2 key) {
		this.name = name;
		this.key = key;
	}

	@Override
	public short getType() {
		return 305;
	}

	public String getName() {
		return name;
	}

	/**
	 * Whether a session key is kept, so the user can sign in without his password.
	 */
	public boolean hasCredentials() {
		return name != null && key != null;
	}

	/**
	 * A login with the kept session key; null when none is kept.
	 */
	public LoginRequest toCredential() {
		return hasCredentials() ? new LoginRequest(name, key) : null;
	}

	private static File getFile() {
		return AppPaths.getInstance().getDefaultUserPath();
	}

	/**
	 * The saved user; one without name and key when none is saved or the file cannot be read.
	 */
	public static DefaultUser loadDefault() {
		File file = getFile();
		DefaultUser user = new DefaultUser();
		if (!file.isFile()) {
			return user;
		}
		try {
			byte[] bytes = Buffers.readBytes(file);
			user.readFrom(ByteBuffer.wrap(bytes));
		} catch (IOException | RuntimeException e) {
			log.warn("Could not read " + file, e);
			return new DefaultUser();
		}
		return user;
	}

	public static void saveDefault(DefaultUser user) {
		File file = getFile();
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		user.toBytes(buffer);
		buffer.flip();
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(buffer.array(), 0, buffer.limit());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			log.warn("Could not write " + file, e);
		}
	}

	public static void deleteDefault() {
		File file = getFile();
		if (file.exists() && !file.delete()) {
			log.warn("Could not delete " + file);
		}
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
			case NAME:
				name = Codec2.readString(buffer);
				break;
			case KEY:
				key = Key2.readKey(buffer);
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
		if (name != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, NAME);
			Codec2.writeString(name, buffer);
			patchLength(buffer, field);
		}
		if (key != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, KEY);
			key.toBytes(buffer);
			patchLength(buffer, field);
		}
		writeLevels(buffer, count, countPosition, version);
		return version + 1;
	}
}
