/*
 * List of element keys written as a version byte of 1, a one-byte count and then the keys in
 * order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NodeList {

	private ElementKey[] entries;

	public NodeList(ElementKey... entries){
		this.entries = entries;
	}
	
	public NodeList(ByteBuffer buff){
		byte v = buff.get();
		assert(v == 1);
		// The count is read unsigned, so 0 to 255 entries can be stored.
		int length = buff.get() & 0xFF;
		entries = new ElementKey[length];
		for(int i=0;i<length;i++){
			entries[i] = ElementKey.read(buff);
		}
	}
	
	public static NodeList read(ByteBuffer buff){
		return new NodeList(buff);
	}
	
	public void toBytes(ByteBuffer buff) {
		buff.put((byte)1);
		buff.put((byte)entries.length);
		for(ElementKey e:entries){
			e.toBytes(buff);
		}
	}
	
}
