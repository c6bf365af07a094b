/*
 * Implements Cipher through native code: each call takes the key bytes from the AesKeySource and
 * passes them, with the data, id and mode flags, to native processAES. The static block touches
 * NativeEncryptionLib first, so the native library is loaded before any native method here runs.
 */
package com.lanladex.common.security.provider;

import java.nio.ByteBuffer;

import app.ui.AesKeySource;
import app.ui.Cipher;

public class NativeAESEncryption implements Cipher {

	static {
		// ensures the native library is loaded
		NativeEncryptionLib.currentTimeMillis();
	}

	
	/**
	 * Returns the buffer produced by the native call, while transformInto writes its result into
	 * the caller's out buffer.
	 */
	public ByteBuffer transform(final AesKeySource keySource, final ByteBuffer data, final byte[] id, final boolean decryption, final boolean finalCall) {
		return processAES(keySource.getKey(), data, id,decryption,finalCall);
	}

	public void transformInto(final AesKeySource keySource, final ByteBuffer data,final ByteBuffer out, final byte[] id, final boolean decryption, final boolean finalCall) {
		processAES(keySource.getKey(), data,out, id,decryption,finalCall);
	}

	private native ByteBuffer processAES(byte[] pwd, ByteBuffer data, byte[] id, boolean decryption, boolean finalCall);

	private native void processAES(byte[] pwd, ByteBuffer data, ByteBuffer out, byte[] id, boolean decryption, boolean finalCall);

}
