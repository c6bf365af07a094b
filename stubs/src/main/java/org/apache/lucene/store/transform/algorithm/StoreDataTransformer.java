// A small working replacement for the write side of an encrypting Lucene directory.
package org.apache.lucene.store.transform.algorithm;

import java.io.IOException;

/** Transforms chunks on their way to storage. */
public interface StoreDataTransformer extends DataTransformer {

	/** Settings stored at the head of each file and handed to the reader's setConfig. */
	byte[] getConfig() throws IOException;
}
