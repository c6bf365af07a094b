// A small working replacement for the read side of an encrypting Lucene directory.
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/** Transforms stored chunks back; transform's outLen is the exact length of the original chunk. */
public interface ReadDataTransformer extends DataTransformer {

	/** Receives the settings the store transformer wrote with the file. */
	void setConfig(byte[] config) throws IOException;
}
