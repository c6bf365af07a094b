/*
 * IOException carrying the buffer's state and a debug dump of its bytes, for failed packet checks.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public class InvalidChecksumException extends IOException {

	public InvalidChecksumException(ByteBuffer buf) {
		super("Invalid checksum in " + buf + ", " + Codec2.toDebugString(buf));
	}
}
