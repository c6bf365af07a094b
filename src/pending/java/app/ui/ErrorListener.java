package app.ui;
import java.io.IOException;

/**
 * Receives error notifications.
 */
public interface ErrorListener {

	void onEvent(FileNode node, FileNotHereException e) throws IOException, ElementException;

	/**
	 * Receives the path concerned and the throwable raised for it.
	 */
	void onError(String path, Throwable t);

	void onFinished();
}
