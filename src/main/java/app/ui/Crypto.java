package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.common.security.provider.NativeAESEncryption;
import com.lanladex.common.security.provider.NativeEncryptionLib;
import com.lanladex.common.security.provider.NativeSHA256Digest;

/**
 * Symmetric keys, AES, SHA-256 and HMAC for the key classes. AES and SHA-256 run in the native
 * library where it loads and useNative is set (HashProvider.useNative as well for digests), and
 * in the JDK otherwise.
 */
public final class Crypto {

	private static final Logger log = LoggerFactory.getLogger(Crypto.class);

	/** Whether the native library may be used at all. */
	public static volatile boolean useNative = true;

	private static final SecureRandom random = new SecureRandom();

	private static final Cipher javaAes = new JavaAes();

	private static Cipher nativeAes;

	private static Boolean nativeAesLoaded;

	private static Boolean nativeShaLoaded;

	private Crypto() {
	}

	// ------------------------------------------------------------------ native library

	private static synchronized boolean nativeAesAvailable() {
		if (nativeAesLoaded == null) {
			try {
				nativeAesLoaded = NativeEncryptionLib.supportsAES();
				if (nativeAesLoaded) {
					nativeAes = new NativeAESEncryption();
				}
			} catch (Throwable t) {
				// No library for this platform: the JDK does the work.
				log.info("native AES not available, using the JDK: {}", t.toString());
				nativeAesLoaded = false;
			}
		}
		return nativeAesLoaded;
	}

	private static synchronized boolean nativeShaAvailable() {
		if (nativeShaLoaded == null) {
			try {
				nativeShaLoaded = NativeEncryptionLib.supportsSHA256Digest();
			} catch (Throwable t) {
				log.info("native SHA-256 not available, using the JDK: {}", t.toString());
				nativeShaLoaded = false;
			}
		}
		return nativeShaLoaded;
	}

	private static Cipher aes() {
		return useNative && nativeAesAvailable() ? nativeAes : javaAes;
	}

	// ------------------------------------------------------------------ symmetric keys

	public static AesKeySource generateSymmetricKey(int bits) {
		byte[] key = new byte[bits / 8];
		random.nextBytes(key);
		return new AesKeySource(key);
	}

	public static AesKeySource wrapSymmetricKey(byte[] bytes) {
		return new AesKeySource(bytes.clone());
	}

	public static byte[] getKeyBytes(AesKeySource key) {
		return key.getKey().clone();
	}

	public static boolean equalKeys(AesKeySource a, AesKeySource b) {
		if (a == null || b == null) {
			return a == b;
		}
		return MessageDigest.isEqual(a.getKey(), b.getKey());
	}

	public static int hashSymmetricKey(AesKeySource key) {
		return Arrays.hashCode(key.getKey());
	}

	// ------------------------------------------------------------------ AES

	/**
	 * Encrypts or decrypts the remaining bytes of src into a new buffer, ready to read. ids select
	 * the initialisation vector; padding pads (or unpads) to whole AES blocks.
	 */
	public static ByteBuffer transform(AesKeySource key, ByteBuffer src, int[] ids, boolean encrypt, boolean padding) {
		return aes().transform(key, src, toIdBytes(ids), !encrypt, padding);
	}

	/** As transform, but writes into dst. */
	public static void transformInto(AesKeySource key, ByteBuffer src, ByteBuffer dst, int[] ids, boolean encrypt,
			boolean padding) {
		aes().transformInto(key, src, dst, toIdBytes(ids), !encrypt, padding);
	}

	/** Length of n bytes once padded for AES: always at least one byte more, up to a whole block. */
	public static long paddedLength(long n) {
		return (n / 16 + 1) * 16;
	}

	private static byte[] toIdBytes(int[] ids) {
		if (ids == null || ids.length == 0) {
			return null;
		}
		ByteBuffer b = ByteBuffer.allocate(ids.length * 4);
		for (int id : ids) {
			b.putInt(id);
		}
		return b.array();
	}

	/**
	 * AES in the JDK. Padded data is CBC with PKCS#5 padding; unpadded data is CBC when it fills
	 * whole blocks and has no id, and CTR otherwise, so its length never changes and any prefix of
	 * a numbered block (a block of a piece, stored only up to the content's end) decodes alone. The
	 * id bytes (up to 16) form the initialisation vector, zero-filled.
	 */
	private static final class JavaAes implements Cipher {

		public ByteBuffer transform(AesKeySource keySource, ByteBuffer data, byte[] id, boolean decryption,
				boolean finalCall) {
			javax.crypto.Cipher c = init(keySource, data.remaining(), id, decryption, finalCall);
			ByteBuffer out = ByteBuffer.allocate(c.getOutputSize(data.remaining()));
			doFinal(c, data, out);
			out.flip();
			return out;
		}

		public void transformInto(AesKeySource keySource, ByteBuffer data, ByteBuffer out, byte[] id,
				boolean decryption, boolean finalCall) {
			doFinal(init(keySource, data.remaining(), id, decryption, finalCall), data, out);
		}

		private static javax.crypto.Cipher init(AesKeySource keySource, int length, byte[] id, boolean decryption,
				boolean finalCall) {
			String transformation = finalCall ? "AES/CBC/PKCS5Padding"
					: length % 16 == 0 && id == null ? "AES/CBC/NoPadding" : "AES/CTR/NoPadding";
			byte[] iv = new byte[16];
			if (id != null) {
				System.arraycopy(id, 0, iv, 0, Math.min(id.length, iv.length));
			}
			try {
				javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(transformation);
				c.init(decryption ? javax.crypto.Cipher.DECRYPT_MODE : javax.crypto.Cipher.ENCRYPT_MODE,
						new SecretKeySpec(keySource.getKey(), "AES"), new IvParameterSpec(iv));
				return c;
			} catch (GeneralSecurityException e) {
				throw new CryptoRuntimeException("AES not usable: " + transformation, e);
			}
		}

		private static void doFinal(javax.crypto.Cipher c, ByteBuffer data, ByteBuffer out) {
			try {
				c.doFinal(data, out);
			} catch (javax.crypto.ShortBufferException e) {
				// as a full buffer reports itself, so a serializer retries with a larger one
				throw new java.nio.BufferOverflowException();
			} catch (GeneralSecurityException e) {
				throw new CryptoRuntimeException("AES failed", e);
			}
		}
	}

	// ------------------------------------------------------------------ digests and MACs

	public static AbstractDigest createSha256Digest() {
		if (useNative && HashProvider.useNative && nativeShaAvailable()) {
			return new NativeSHA256Digest();
		}
		return new JavaSha256();
	}

	public static ByteDigest createHashFunction() {
		return new ByteDigest();
	}

	public static byte[] hmacSha256(AesKeySource key, byte[] data) {
		return hmacSha256(key.getKey(), data);
	}

	/**
	 * PBKDF2 with HMAC-SHA256: the lower-cased login is the salt, the password the secret.
	 */
	public static byte[] derivePbkdf2Key(String login, String password, int iterations, int length) {
		byte[] salt;
		byte[] secret;
		try {
			salt = login.toLowerCase(Locale.ENGLISH).getBytes("windows-1252");
			secret = password.getBytes("windows-1252");
		} catch (UnsupportedEncodingException e) {
			throw new CryptoRuntimeException("charset missing", e);
		}
		byte[] result = new byte[length];
		int blocks = (length + 31) / 32;
		for (int i = 1; i <= blocks; i++) {
			byte[] saltAndIndex = Arrays.copyOf(salt, salt.length + 4);
			ByteBuffer.wrap(saltAndIndex, salt.length, 4).putInt(i);
			byte[] u = hmacSha256(secret, saltAndIndex);
			byte[] t = u.clone();
			for (int r = 1; r < iterations; r++) {
				u = hmacSha256(secret, u);
				for (int j = 0; j < t.length; j++) {
					t[j] ^= u[j];
				}
			}
			int offset = (i - 1) * 32;
			System.arraycopy(t, 0, result, offset, Math.min(32, length - offset));
		}
		return result;
	}

	/** HMAC-SHA256 (RFC 2104); unlike the JDK's Mac it also takes an empty key. */
	private static byte[] hmacSha256(byte[] key, byte[] data) {
		MessageDigest sha = sha256();
		byte[] k = key.length > 64 ? sha.digest(key) : key;
		byte[] inner = new byte[64];
		byte[] outer = new byte[64];
		for (int i = 0; i < 64; i++) {
			byte b = i < k.length ? k[i] : 0;
			inner[i] = (byte) (b ^ 0x36);
			outer[i] = (byte) (b ^ 0x5c);
		}
		sha.update(inner);
		byte[] h = sha.digest(data);
		sha.update(outer);
		return sha.digest(h);
	}

	static MessageDigest sha256() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoRuntimeException("SHA-256 not available", e);
		}
	}

	/** SHA-256 in the JDK. */
	private static final class JavaSha256 extends AbstractDigest {

		private final MessageDigest sha = sha256();

		@Override
		protected int doFinalImpl(ByteBuffer buffer) {
			byte[] d = sha.digest();
			buffer.put(d);
			return d.length;
		}

		@Override
		protected int getDigestSizeImpl() {
			return sha.getDigestLength();
		}

		@Override
		protected void updateImpl(ByteBuffer data) {
			sha.update(data);
		}

		@Override
		protected void disposeImpl() {
			sha.reset();
		}

		@Override
		protected void generateBlocks(int blockCount, ByteBuffer buffer) {
			byte[] d = sha.digest();
			for (int i = 1; i < blockCount; i++) {
				d = sha.digest(d);
			}
			buffer.put(d);
		}

		@Override
		public String toString() {
			return "JDK SHA-256";
		}
	}
}
