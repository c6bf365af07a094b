/*
 * Checked exception for failed decryption that can record the EncryptedData involved, set only by
 * constructors taking it.
 */
package app.ui;

public class DecryptionException extends Exception {
	private EncryptedData owner;
	
	public DecryptionException() {
		super();
	}
	
	public DecryptionException(String msg) {
		super(msg);
	}
	
	public DecryptionException(Throwable cause, EncryptedData owner) {
		super(cause);
		this.owner = owner;
	}
	
	public DecryptionException(String msg, EncryptedData owner) {
		super(msg);
		this.owner = owner;
	}
}
