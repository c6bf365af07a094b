/*
 * Extends AbstractDigest by sending each of its hooks straight to a native method for update,
 * final digest, digest size, disposal and multi-block output; the static block loads the native
 * library first.
 */
package com.lanladex.common.security.provider;

import java.nio.ByteBuffer;

import app.ui.AbstractDigest;

public class NativeSHA256Digest extends AbstractDigest {
	/**
	 * Size in bytes of a SHA-256 digest, used only by the assertions below.
	 */
	private static int SHA256_DIGEST_SIZE = 32;
	
	static {
		// ensures the native library is loaded
		NativeEncryptionLib.currentTimeMillis();
	}

	private volatile long nativeState;
	private volatile Object javaState;
	
	@Override
	protected int doFinalImpl(ByteBuffer buffer) {
		// The output buffer must have room for the whole 32-byte digest; this is checked only when
		// assertions are enabled.
		assert buffer.remaining() >= SHA256_DIGEST_SIZE;
		return nativeDoFinal(buffer);
	}

	@Override
	protected int getDigestSizeImpl() {
		return nativeGetDigestSize();
	}

	@Override
	protected void updateImpl(ByteBuffer data) {
		nativeUpdate(data);
	}

	@Override
	protected void disposeImpl() {
		nativeDispose();
	}
	
	@Override
	protected void generateBlocks(int blockCount, ByteBuffer buffer) {
		// Space after the current position must be strictly more than 32 bytes; blockCount is
		// passed unchanged to the native side.
		assert buffer.capacity() - buffer.position() > SHA256_DIGEST_SIZE; 
		nativeMultiDoFinal(blockCount, buffer);
	}

	private native int nativeDoFinal(ByteBuffer out);
	private native int nativeGetDigestSize();
	private native void nativeUpdate(ByteBuffer in);
	private native void nativeDispose();
	private native void nativeMultiDoFinal(int count, ByteBuffer out);

}
