package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record whose data is kept encrypted until it is unlocked with its key.
 */
public abstract class EncryptedData extends TypedRecord2 {
	private static final Logger log = LoggerFactory.getLogger(EncryptedData.class);
	private Key2 cryptoKey;
	/** if the instance is still encrypted, this field holds the encrypted data bytes */
	private byte[] encryptedBytes;
	private byte[] fingerPrint;
	private static BufferSerializer bufferPool = new BufferSerializer(1024);
	
	public EncryptedData() {
		super();
	}
	
	public EncryptedData(Key2 cryptoKey) {
		this.cryptoKey = cryptoKey;
	}
	
	/**
	 * Reads the header, the unencrypted body and keeps the encrypted bytes
	 * until the instance is unlocked.
	 */
	@Override
	public final void readFrom(ByteBuffer buf) {
		if (super.readHeader(buf) == 3) {
			fingerPrint = new byte[4];
			buf.get(fingerPrint);
		}
		readBody(buf);
		int len = buf.getInt();
		if (len < 0 || len > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		encryptedBytes = new byte[len];
		buf.get(encryptedBytes);
	}
	
	private void readWithKey(ByteBuffer cryptoBuf, Key2 key, boolean withFingerPrint) throws DecryptionException {
		ByteBuffer plainBuf = key.decryptToBuffer(cryptoBuf, levelsFor(withFingerPrint));
		int startSize = chunks == null ? 0 : chunks.size();
		try {
			readBody(plainBuf);
			if (chunks != null) {
				// mark the entries that were read from the decrypted data
				for (int i = startSize; i < chunks.size(); i++) {
					((ChunkEntry) chunks.get(i)).written = true;
				}
				startSize = chunks.size();
			}
			if (plainBuf.remaining() > 0) {
				throw new DecryptionException("Could not read data completely: " +
					Formatter.bufferToHex(plainBuf), this);
			}
			assert plainBuf.remaining() == 0;
		} catch (BufferUnderflowException e) {
			throw new RuntimeException("Could not read " + plainBuf + ", " + 
				Formatter.bufferToHex(plainBuf), e);
		} finally {
			if (chunks != null) {
				while (startSize < chunks.size()) {
					chunks.remove(startSize);
				}
			}
		}
	}
	
	public final Key2 getCipher() {
		return cryptoKey;
	}
	
	protected void updateKey() {
		assert encryptedBytes == null;
		this.cryptoKey = cryptoKey.nextKey();
	}
	
	protected final void setKey(Key2 key) {
		assert key != null;
		assert encryptedBytes == null;
		assert key.hasSameVersion(cryptoKey);
		cryptoKey = key;
		if (hasFingerPrint()) {
			fingerPrint = key.mac(4);
		}
	}

	/**
	 * Takes a new key (of any version) for the plain data held; the next serialization encrypts with it.
	 */
	protected final void encryptWith(Key2 key) {
		assert key != null;
		assert encryptedBytes == null;
		cryptoKey = key;
		if (hasFingerPrint()) {
			fingerPrint = key.mac(4);
		}
	}

	public final boolean isReadable() {
		return cryptoKey != null;
	}
	
	public boolean isWriteable() {
		return isReadable() || encryptedBytes != null;
	}
	
	public final void decryptWith(Key2 cryptoKey) 
			throws AlreadyUnlockedException, DecryptionException {
		synchronized (this) {
			if (encryptedBytes == null) {
				if (cryptoKey == null) {
					throw new AlreadyUnlockedException();
				} else if (!this.cryptoKey.equals(cryptoKey)) {
					throw new AlreadyUnlockedException();
				}
				return;
			}
			if (cryptoKey == null) {
				throw new DecryptionException();
			}
			try {
				if (encryptedBytes.length > 0) {
					boolean withFingerPrint = hasFingerPrint();
					if (withFingerPrint && !cryptoKey.matches(fingerPrint)) {
						throw new DecryptionException("cryptoKey's finger print (" +
							Codec2.toHexString(cryptoKey.mac(4)) + 
							") doesn't match the stored finger print (" + 
							Codec2.toHexString(fingerPrint) + ")", this);
					}
					readWithKey(ByteBuffer.wrap(encryptedBytes), cryptoKey, withFingerPrint);
				}
				this.cryptoKey = cryptoKey;
				// remove reference to encrypted version
				encryptedBytes = null;
			} catch (AssertionError e) {
				throw (AssertionError) new AssertionError("could not decrypt " + this).initCause(e);
			} catch (DecryptionException e) {
				throw e;
			} catch (CryptoRuntimeException e) {
				throw new DecryptionException(e, this);
			} catch (Exception e) {
				log.error("Could not decrypt data!", e);
				throw new DecryptionException(e, this);
			}
		}
		afterUnlock();
	}
	
	protected void afterUnlock() {
		// overriders can perform actions after unlocking
	}

	@Override
	public abstract short getType();

	@Override
	public final void toBytes(ByteBuffer buf) {
		Key2 cryptoKey = getCipher();
		assert cryptoKey != null || encryptedBytes != null;
		dropFingerPrint(cryptoKey);
		boolean withFingerPrint = hasFingerPrint();
		buf.putShort(getType());
		buf.put(withFingerPrint ? (byte) 3 : (byte) 1);
		if (withFingerPrint) {
			assert fingerPrint != null;
			buf.put(fingerPrint);
		}
		ByteBuffer plainData = bufferPool.serializeInto(new EncryptedDataWriter(this, buf), buf);
		plainData.flip();
		if (cryptoKey != null) {
			int pos = buf.position();
			buf.putInt(0);
			cryptoKey.encrypt(plainData, buf, levelsFor(withFingerPrint));
			buf.putInt(pos, buf.position() - pos - 4);
		} else if (encryptedBytes != null) {
			buf.putInt(encryptedBytes.length);
			buf.put(encryptedBytes);
		}
	}
	
	private boolean hasFingerPrint() {
		return fingerPrint != null;
	}

	/**
	 * Drops the finger print when the data is unlocked and a key is given.
	 */
	private void dropFingerPrint(Key2 cryptoKey) {
		if (hasFingerPrint() && cryptoKey != null && encryptedBytes == null) {
			fingerPrint = null;
		}
	}
	
	/**
	 * @return the levels passed to the key when the data carries a finger print
	 */
	protected abstract int[] getLevels();
	
	private final int[] levelsFor(boolean withFingerPrint) {
		return withFingerPrint ? getLevels() : null;
	}
	
	@Override
	protected final int writeBody(ByteBuffer data) {
		return 0;
	}
	
	/**
	 * Writes the data that gets encrypted into dst; subclasses override it.
	 */
	protected int serializeBody(ByteBuffer src, ByteBuffer dst) {
		return 1;
	}
	
	@Override
	protected int readBody(ByteBuffer dst) {
		return 1;
	}
	
	protected final int writePlaceholder2(ByteBuffer buf) {
		int pos = buf.position();
		buf.put((byte) 0);
		return pos;
	}

	/**
	 * @see #patchByte(ByteBuffer, int, byte)
	 */
	protected final void writeEntries(ByteBuffer d, byte type, int pos, int level) {
		patchByte(d, pos, writeLevelEntries(d, type, level, true));
	}
}
