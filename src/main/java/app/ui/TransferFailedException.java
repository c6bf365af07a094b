/*
 * Transfer error signalling a failed transfer, declared by Content.read.
 */
package app.ui;

@SuppressWarnings("serial")
public class TransferFailedException extends TransferException {
	public TransferFailedException(String msg) {
		super(msg);
	}
	
	public TransferFailedException() {
		super();
	}
}
