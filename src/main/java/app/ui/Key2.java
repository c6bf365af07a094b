package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

public class Key2 {
	private AesKeySource key;
	public static final Key2 defaultKey;
	private byte version;
	
	static {
		// Serialized key: type 1, version 0, followed by the 16 key bytes (placeholder values).
		byte[] initial = {0x01,0x00,0x00,0x00,0x00,0x00,0x00,
			         0x00,0x00,0x00,0x00,
			         0x00,0x00,0x00,0x00,
			         0x00,0x00,0x00};
		defaultKey = readKey(ByteBuffer.wrap(initial));
	}
	
	/**
	 * Creates a new Key with a new random Key
	 */
	public Key2(){
		key = Crypto.generateSymmetricKey(getByteLength()*8);
		version = 0;
	}

	/**
	 * Constructs from existing, ByteBuffer serialized Key.
	 *
	 * @param b the source
	 */
	public Key2(ByteBuffer b, byte version){
		setKeyBytes(readKeyBytes(b));
		this.version = version;
	}

	private byte[] readKeyBytes(ByteBuffer b){
		assert b.remaining() >= getByteLength();
		byte[] kBytes = new byte[getByteLength()];
		b.get(kBytes);
		return kBytes;
	}

	/**
	 * Constructs from an encoded array of bytes.
	 * Obviously used as a key, this needs to hold information with high entropy.
	 * @param bytes a byte array of at least getByteLength() bytes
	 */
	public Key2(byte[] bytes){
		assert bytes.length >= getByteLength();

		if (bytes.length != getByteLength()) {
			// We have a longer key somehow.  We know that with anything long,
			// we can compress it using this algorithm into a suitable key.
			byte[] s = new byte[getByteLength()];
			System.arraycopy(bytes, 0, s, 0, getByteLength());

			for (int i = getByteLength(); i < bytes.length; i++) {
				s[i % getByteLength()] ^= bytes[i];
			}

			bytes = s;
		}
		setKeyBytes(bytes);
	}

	/**
	 * Constructs from a string. This hashes the password to create a 16 byte key.
	 *
	 * @param password a human-readable password
	 */
	public Key2(String password){
		this("", password);
	}

	/**
	 * Constructs from a string. This hashes the login and password to create a 16 byte key.
	 *
	 * @param login a human readable login name (it doesn't matter if it is public)
	 * @param password a human-readable password
	 */
	public Key2(String login, String password){
		try {
			// Concatenate the lower-cased login and the password, then hash.
			byte[] bytes1, bytes2;
			final String charset = "windows-1252";
			bytes1 = login.toLowerCase(Locale.ENGLISH).getBytes(charset);
			bytes2 = password.getBytes(charset);
			byte[] copy = new byte[bytes1.length + bytes2.length];
			System.arraycopy(bytes1, 0, copy, 0, bytes1.length);
			System.arraycopy(bytes2, 0, copy, bytes1.length, bytes2.length);

			bytes1 = digest(copy);

			byte[] k = new byte[getByteLength()];
			assert bytes1.length >= k.length;
			System.arraycopy(bytes1, 0, k, 0, k.length);

			this.setKeyBytes(k);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] digest(byte[] toDigest) {
		ByteDigest d = Crypto.createHashFunction();
		d.update(toDigest, 0, toDigest.length);

		byte[] ret = new byte[d.getSize()];
		d.finish(ret, 0);
		return ret;
	}

	protected Key2(ByteBuffer bb){
		this.version = bb.get();
		assert this.version >= 0 && version <= 15;
		byte[] bytes = new byte[getByteLength()];
		bb.get(bytes);
		setKeyBytes(bytes);
	}

	void setKeyBytes(byte[] bytes) {
		assert bytes.length == this.getByteLength();
		key = Crypto.wrapSymmetricKey(bytes);
	}

	byte getVersion() {
		return version;
	}

	public Key2 nextKey() {
		Key2 newKey = Key2.newInstance();
		newKey.version = nextVersion();
		return newKey;
	}

	private byte nextVersion() {
		if (version == 0x0f) {
			return 0;
		} else {
			return (byte) (version + 1);
		}
	}

	public boolean hasSameVersion(Key2 other) {
		return other.nextVersion() == this.getVersion();
	}

	AesKeySource getKey(){
		return this.key;
	}

	public static Key2 readKey(ByteBuffer bb) {
		byte b = bb.get();
		if (b == 1)
			return new Key2(bb);
		else if (b == 2)
			return new DerivedKey(bb);
		else if (b == 3)
			return new LongKey(bb);
		else
			throw new RuntimeException(Byte.toString(b));
	}

	@Override
	public boolean equals(Object other){
		if(!(other instanceof Key2) || !Crypto.equalKeys(((Key2)other).getKey(), this.getKey())){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode(){
		return Crypto.hashSymmetricKey(this.getKey());
	}

	public void encrypt(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, null, true, true);
	}

	public void decrypt(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, null, false, true);
	}
	
	public ByteBuffer encryptToBuffer(ByteBuffer src, int... extraPermutations) {
		
		return Crypto.transform(this.getKey(), src, null, true, true);
	}
	
	public ByteBuffer decryptToBuffer(ByteBuffer src, int... extraPermutations) {
		
		return Crypto.transform(this.getKey(), src, null, false, true);
	}

	public void encryptNoPadding(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, null, true, false);
	}

	public void decryptNoPadding(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, null, false, false);
	}

	public byte[] transformBytes(byte[] input) {
		return Crypto.hmacSha256(this.getKey(), input);
	}

	public byte[] transformBuffer(ByteBuffer input) {
		return this.transformBytes(ByteUtils.toByteArray(input));
	}

	public boolean verify(byte[] message, byte[] hmac){
		return ByteUtils.equals(this.transformBytes(message), hmac);
	}

	public ByteBuffer encryptRaw(ByteBuffer s){
		return Crypto.transform(this.getKey(), s, null, true, false);
	}

	public ByteBuffer decryptRaw(ByteBuffer s){
		return Crypto.transform(this.getKey(), s, null, false, false);
	}

	public ByteBuffer serialize(){
		ByteBuffer z = ByteBuffer.allocate(getByteLength() + 2);
		this.toBytes(z);
		z.flip();
		return z;
	}

	public byte getType(){
		return 1;
	}

	public byte[] getKeyBytes(){
		return Crypto.getKeyBytes(key);
	}

	public void toBytes(ByteBuffer z){
		byte[] k = Crypto.getKeyBytes(this.key);
		z.put(getType());
		z.put(version);
		z.put(k);
	}

	@Override
	public String toString(){
		String s = "Key: ";
		byte[] keyBytes = Crypto.getKeyBytes(this.key);
		for(byte b : keyBytes){
			String next =  String.format("%x", b);
			if(next.length() == 1)
				next = "0" + next;
			s += next;
		}
		return s.toUpperCase();
	}

	public static Key2 newInstance(){
		return new DerivedKey();
	}

	public static Key2 fromBytes(byte[] bytes){
		return new DerivedKey((bytes));
	}

	public static Key2 readVersioned(ByteBuffer src, byte v, byte type) {
		if (type <= 1) {
			// Default
			return new Key2(src, v);
		} else if (type == 2) {
			return new DerivedKey(src, v);
		} else if (type == 3) {
			return new LongKey(src, v);
		}

		throw new RuntimeException("v: " + type);
	}

	public static Key2 derive(String user, String password, byte type) {
		if (type <= 1) {
			// Default
			return new Key2(user, password);
		} else if (type == 2) {
			return new DerivedKey(user, password);
		} else if (type == 3) {
			return new LongKey(user, password);
		}

		throw new RuntimeException("v: " + type);
	}

	public int getByteLength(){
		return 16;
	}

	public int getSerializedLength(){
		return getByteLength() + 2;
	}

	public byte[] mac(int length){
		AbstractDigest d = Crypto.createSha256Digest();
		try{
			d.update(ByteBuffer.wrap(this.getKeyBytes()));
			byte[] hash = new byte[d.getLength()];
			d.consume(ByteBuffer.wrap(hash));

			byte[] short_hmac = new byte[length];
			System.arraycopy(hash, 0, short_hmac, 0, short_hmac.length);
			return short_hmac;
		} finally {
			d.dispose();
		}
	}

	public boolean matches(byte[] mac){
		return Arrays.equals(mac, this.mac(mac.length));
	}

	public static Key2 fromRaw(byte[] signature) {
		return new LongKey(signature);
	}
}
