/*
 * Checked exception for search failures, built from a cause or a message.
 */
package app.ui;

public class SearchException extends Exception {

	public SearchException(Exception e) {
		super(e);
	}

	public SearchException(String message) {
		super(message);
	}

}
