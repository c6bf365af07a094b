package app.ui;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Simple ResourceBundle that returns the key itself.
 */
public class EchoResourceBundle extends ResourceBundle {
	@Override
	public Enumeration getKeys() {
		throw new AppRuntimeException2();
	}

	@Override
	protected Object handleGetObject(final String key) {
		// Every lookup succeeds and returns its key, so a missing text shows its key.
		return key;
	}
}
