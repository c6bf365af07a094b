/*
 * Encrypts blocks on store with a Key2 built from the key and salt, writing only into the first
 * outLen bytes of out.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.apache.lucene.store.transform.algorithm.DataTransformer;
import org.apache.lucene.store.transform.algorithm.StoreDataTransformer;

public class EncryptingStoreTransformer implements StoreDataTransformer
{
	private Key2 cipher;
	
	public EncryptingStoreTransformer(String key, String salt)
	{
		cipher = new Key2( key, salt );
	}

	public DataTransformer copy()
	{
		// Returns the same instance, so copies share the cipher and take turns in the synchronized
		// transform.
		return this;
	}

	public synchronized int transform( byte[] source, int sourceOffset, int sourceLen, byte[] out, int outLen)
	{
		ByteBuffer outBuffer = ByteBuffer.wrap( out, 0, outLen );
		cipher.encrypt( ByteBuffer.wrap(source, sourceOffset, sourceLen), outBuffer, new int[0] );

		// The buffer position after encrypting is the number of bytes written.
		return outBuffer.position();
	}
	
	public byte[] getConfig()
	{
		return new byte[0];
	}

}
