/*
 * An IOException subtype that carries only a detail message.
 */
package app.ui;

import java.io.IOException;

public class PayloadException extends IOException {
	public PayloadException(final String s) {
		super(s);
	}
}
