/*
 * Exception type 1828 with no data beyond the base class's message.
 */
package app.ui;

public class RejectMessage extends SerializableException {

	public RejectMessage(String message) {		
		super(message);
	}
	
	public RejectMessage() {		
	}
	
	@Override
	public short getType() {
		return 1828;
	}

}
