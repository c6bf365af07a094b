/*
 * Contract for objects that write themselves into a given ByteBuffer; the serializers accept it.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface ByteWritable  {
	
	void toBytes(ByteBuffer buffer);
}
