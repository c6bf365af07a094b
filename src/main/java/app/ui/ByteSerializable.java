/*
 * Declares writing an object's bytes into a buffer supplied by the caller.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface ByteSerializable {

	void toBytes(ByteBuffer buffer);

}
