/*
 * Reply type 85 that carries one element key, possibly null, and hands it to a FileInfoListener's
 * openFile when dispatched.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileInfoAction extends Reply {

	public FileInfoAction(ElementKey elementKey) {
		this.elementKey = elementKey;
	}
	
	@Override
	public void dispatch(Object listener) {
		((FileInfoListener)listener).openFile(elementKey);
	}
	
	@Override
	public byte getType() { 
		return 85;
	}
	
	private ElementKey elementKey;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// A null key is sent as a single 0 byte; otherwise 1 is followed by the key's own bytes.
		if(elementKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			elementKey.toBytes(out);
		}
	}
	
	public FileInfoAction(ByteBuffer in) {
		super(in);
		assert in!=null;
		// Reads the presence byte first, so a null key sent by toBytes comes back as null.
		if(in.get()==0) 
			this.elementKey = null;
		else 
			this.elementKey = ElementKey.read(in);
	}

	@Override
	public String toString() {
		String text = super.toString();
		text = text + "\t\telementkey0: "+elementKey + "\n";
		return text;		
	}
}
