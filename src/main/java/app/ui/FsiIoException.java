/*
 * Another IOException subtype that likewise carries only an error message.
 */
package app.ui;

import java.io.IOException;

public class FsiIoException extends IOException {

	public FsiIoException(final String errorMsg) {
		super(errorMsg);
	}

}
