/*
 * Checked exception for fragment failures that can wrap the IOException behind it.
 */
package app.ui;

import java.io.IOException;

public class FragmentException extends Exception {

	public FragmentException() {
		super();
	}

	public FragmentException(IOException exception) {
		super(exception);
	}

}
