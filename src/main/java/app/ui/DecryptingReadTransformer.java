/*
 * Decrypts stored blocks on read through a Key2 built from the key and salt, and writes the plain
 * bytes into the caller's array.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.apache.lucene.store.transform.algorithm.DataTransformer;
import org.apache.lucene.store.transform.algorithm.ReadDataTransformer;

public class DecryptingReadTransformer implements ReadDataTransformer
{
	private Key2 cipher;
	private final int tagLength = 16;
	
	public DecryptingReadTransformer(String key, String salt)
	{
		cipher = new Key2(key, salt);
	}
	
	/**
	 * Takes no configuration, matching the writer, whose getConfig returns an empty array.
	 */
	public synchronized void setConfig(byte[] config) {}

	public DataTransformer copy()
	{
		// Returns the same instance, so copies share one cipher and their calls to the
		// synchronized transform run one at a time.
		return this;
	}

	public synchronized int transform(byte[] source, int sourceOffset, int sourceLen, byte[] out, int outLen)
	{
		boolean tempOut = false;
		ByteBuffer outBuffer;
		int requiredLength = out.length + tagLength;
		// Decrypts straight into out only when outLen reaches out.length plus 16; otherwise it
		// uses a scratch array of outLen+16 bytes (116 for outLen 100) and copies its first outLen
		// bytes back.
		if(outLen >= requiredLength)
		{
			outBuffer = ByteBuffer.wrap( out );
		}
		else
		{
			outBuffer = ByteBuffer.wrap( new byte[ outLen + tagLength ] );
			tempOut = true;
		}
		
		cipher.decrypt( ByteBuffer.wrap(source, sourceOffset, sourceLen), outBuffer );
		
		assert outBuffer.position() == outLen;
		
		if (tempOut)
		{
			byte[] tempBytes = outBuffer.array();
			System.arraycopy(tempBytes, 0, out, 0, outLen);
		}
		
		return outBuffer.position();
	}

}
