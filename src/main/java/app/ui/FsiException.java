/*
 * An IOException subtype that carries only an error message.
 */
package app.ui;

import java.io.IOException;

public class FsiException extends IOException {

	public FsiException(final String errorMsg) {
		super(errorMsg);
	}
}
