package app.ui;

import java.io.IOException;

/**
 * Allows a GUI-widget to be used as a textbuilder.
 */
public interface TextStore {

	/**
	 * Stores text into the widget. Writing may throw IOException.
	 */
	void writeText(String value) throws IOException;

	String readText();

}
