/*
 * Checked exception whose message is looked up by key with the file path.
 */
package app.ui;

public class ExceededMaxFileSizeException extends Exception {

	public ExceededMaxFileSizeException(String filePath) {
		super(Messages2.getString("AddFileTransaction.ExceededMaxFileSize", filePath,
				14));
	}
}
