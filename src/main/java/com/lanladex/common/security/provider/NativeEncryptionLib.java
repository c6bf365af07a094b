package com.lanladex.common.security.provider;

public class NativeEncryptionLib {

	static {
		// Runs once, on first use of this class; a missing library throws UnsatisfiedLinkError
		// during class initialization.
		System.loadLibrary("wualacrypto");
	}
	
	// Calling this forces class initialization and thereby loads the native library.
	static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static native boolean supportsAES();
	public static native boolean supportsSHA256Digest();
}
