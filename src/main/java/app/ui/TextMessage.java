/*
 * Exception type 1816 that carries one text, written and read with Codec2's string methods.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TextMessage extends SerializableException {

	private String text;
	
	public TextMessage(String text) { 
		this.text = text;
	}
	
	public TextMessage() {
		
	}
	
	@Override
	public short getType() {
		return 1816;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Reads the text written by Codec2.writeString. The size argument is ignored.
	 */
	@Override
	protected void skipCustomData(ByteBuffer bb, int size) {
		this.text = Codec2.readString(bb);
	}
	
	@Override
	protected void writeCustomData(ByteBuffer bb) {
		// The text is written with no presence byte, so the reader always reads one string back.
		Codec2.writeString(text,bb);
	}

}
