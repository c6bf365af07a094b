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
	 * Reads the text written by Codec2.writeText. The size argument is ignored.
	 */
	@Override
	protected void skipCustomData(ByteBuffer bb, int size) {
		this.text = Codec2.readText(bb);
	}
	
	@Override
	protected void writeCustomData(ByteBuffer bb) {
		Codec2.writeText(text,bb);
	}

}
