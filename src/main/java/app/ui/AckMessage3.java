/*
 * Exception type 1827 with no data beyond the base class's message.
 */
package app.ui;

public class AckMessage3 extends SerializableException {

	public AckMessage3(String message) {		
		super(message);
	}
	
	public AckMessage3() {		
	}
	
	@Override
	public short getType() {
		return 1827;
	}

}
