// A small working replacement for the transform step of an encrypting Lucene directory.
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/** Turns one chunk of bytes into another (for example encrypts or decrypts it). */
public interface DataTransformer extends Cloneable {

	/** A transformer for another stream; may be this object when it is safe to share. */
	DataTransformer copy();

	/**
	 * Transforms sourceLen bytes of source from sourceOffset into out, using at most outLen bytes
	 * of it, and returns the number of bytes written.
	 */
	int transform(byte[] source, int sourceOffset, int sourceLen, byte[] out, int outLen) throws IOException;
}
