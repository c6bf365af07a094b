package app.ui;

import java.nio.ByteBuffer;

/**
 * AES over byte buffers. id selects the initialisation vector (null or empty for none);
 * finalCall means the data ends here and is padded (or unpadded when decrypting).
 */
public interface Cipher {

	ByteBuffer transform(AesKeySource keySource, ByteBuffer data, byte[] id, boolean decryption, boolean finalCall);

	void transformInto(AesKeySource keySource, ByteBuffer data, ByteBuffer out, byte[] id, boolean decryption, boolean finalCall);
}
