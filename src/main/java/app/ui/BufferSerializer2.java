/*
 * Contract for writing one serializable object into a byte buffer at its current position.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface BufferSerializer2 {

	void serializeInto(ByteSerializable bz, ByteBuffer data);

}
