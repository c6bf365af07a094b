/*
 * Exception type 1815 that carries one text, written with Codec2.writeString.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedTextMessage extends SerializableException {

	private String text;
	
	public NamedTextMessage(String text) { 
		this.text = text;
	}
	
	public NamedTextMessage() {
		
	}
	
	@Override
	public short getType() {
		return 1815;
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	protected void skipCustomData(ByteBuffer bb, int size) {
		// With a size of 0 nothing is read and the text stays null.
		if(size!=0) {
			this.text = Codec2.readString(bb);
		}
	}
	
	@Override
	protected void writeCustomData(ByteBuffer bb) {
		Codec2.writeString(text,bb);
	}
}
