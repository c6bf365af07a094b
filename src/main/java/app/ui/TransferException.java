/*
 * Base checked exception for transfer errors, with or without a message.
 */
package app.ui;

@SuppressWarnings("serial")
public class TransferException extends Exception {
	
	public TransferException(String msg) {
		super(msg);
	}
	
	public TransferException() {
		super();
	}
}
