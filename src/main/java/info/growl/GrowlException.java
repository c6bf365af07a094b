package info.growl;

import app.ui.SyncException2;

/**
 * Exception that only passes its message and cause on to SyncException2.
 */
public class GrowlException extends SyncException2 {
	public GrowlException(String message) {
		super(message);
	}
	
	public GrowlException(String message, Throwable cause) {
		super(message, cause);
	}
}
