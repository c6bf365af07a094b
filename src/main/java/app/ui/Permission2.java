/*
 * Prefix-based permission: matching, a verify that throws ChunkException, receiver lookup and
 * serialization.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface Permission2
{
	boolean matchesHash(Prefix p);

	void verify(Address sender, PartialKey key, Address receiver) throws ChunkException;

	void toBytes(ByteBuffer dst);

	Address[] getReceivers();

	Address findReceiver(Prefix p);

	Key getFileHash();

}
