/*
 * An IOException subtype that adds no members of its own.
 */
package app.ui;

import java.io.IOException;

public class NetworkIOException extends IOException {
	
}
