package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class DerivedKey extends Key2 {

	public DerivedKey() {
		super();
	}

	public DerivedKey(ByteBuffer bb) {
		super(bb);
	}

	/**
	 * Constructs from existing, ByteBuffer serialized Key.
	 *
	 * @param b the source
	 */
	public DerivedKey(ByteBuffer b, byte version){
		super(b, version);
	}

	/**
	 * Constructs from an encoded array of bytes.
	 * Obviously used as a key, this needs to hold information with high entropy.
	 * @param bytes a byte array of at least getByteLength() bytes
	 */
	public DerivedKey(byte[] bytes){
		super(bytes);
	}

	/**
	 * Constructs from a string by deriving a 16 byte key.
	 *
	 * @param password a human-readable password
	 */
	public DerivedKey(String password){
		this("", password);
	}

	/**
	 * Constructs from a string by deriving a 16 byte key.
	 *
	 * @param login a human readable login name (it doesn't matter if it is public)
	 * @param password a human-readable password
	 */
	public DerivedKey(String login, String password){
		super(hashPassphrase(login, password));
	}

	private static byte[] hashPassphrase(String login, String password) {
		return deriveBytes(login, password, 16);
	}

	/**
	 * Derives a key of the given length from a login and a password.
	 *
	 * @param login a human readable login name (it doesn't matter if it is public)
	 * @param password a human-readable password
	 * @param len the length of the derived key in bytes
	 */
	protected static byte[] deriveBytes(String login, String password, int len){
		try {
			byte[] bytes1, bytes2;
			final String charset = "windows-1252";
			AbstractDigest d = Crypto.createSha256Digest();
			try {
				byte[] hash = new byte[d.getLength()];
				// Salt (placeholder values)
				byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				d.update(ByteBuffer.wrap(salt));
				bytes1 = login.toLowerCase(Locale.ENGLISH).getBytes(charset);
				d.update(ByteBuffer.wrap(bytes1));
				bytes2 = password.getBytes(charset);
				d.update(ByteBuffer.wrap(bytes2));

				ByteBuffer out = ByteBuffer.allocate(d.getLength());
				d.writeAt(100000, out);
				out.flip();
				out.get(hash);

				// Take the key from the middle of the hash.
				byte[] k = new byte[len];
				assert hash.length >= k.length;
				System.arraycopy(hash, (hash.length - k.length)/2, k, 0, k.length);
				return k;
			} finally {
				d.dispose();
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void encrypt(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, extraPermutations == null ? new int[0] : extraPermutations, true, true);
	}

	@Override
	public ByteBuffer encryptToBuffer(ByteBuffer src, int... extraPermutations) {

		return Crypto.transform(this.getKey(), src, extraPermutations == null ? new int[0] : extraPermutations, true, true);
	}

	@Override
	public ByteBuffer decryptToBuffer(ByteBuffer src, int... extraPermutations) {

		return Crypto.transform(this.getKey(), src, extraPermutations == null ? new int[0] : extraPermutations, false, true);
	}

	@Override
	public void encryptNoPadding(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, extraPermutations == null ? new int[0] : extraPermutations, true, false);
	}

	@Override
	public void decryptNoPadding(ByteBuffer src, ByteBuffer dst, int... extraPermutations){
		Crypto.transformInto(this.getKey(), src, dst, extraPermutations == null ? new int[0] : extraPermutations, false, false);
	}

	@Override
	public ByteBuffer encryptRaw(ByteBuffer s){
		return Crypto.transform(this.getKey(), s, new int[0], true, false);
	}

	@Override
	public ByteBuffer decryptRaw(ByteBuffer s){
		return Crypto.transform(this.getKey(), s, new int[0], false, false);
	}

	@Override
	public byte getType(){
		return 2;
	}
}
