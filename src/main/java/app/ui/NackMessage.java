/*
 * Exception type 1829 with no data beyond the base class's message.
 */
package app.ui;

public class NackMessage extends SerializableException {

	public NackMessage(String message) {		
		super(message);
	}
	
	public NackMessage() {		
	}
	
	@Override
	public short getType() {
		return 1829;
	}
	
}
