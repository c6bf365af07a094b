/*
 * Callbacks for missing files, per-path failures and completion.
 */
package app.ui;

/**
 * Receives error notifications.
 */
public interface ErrorListener {

	void onFileNotHere(FileElement node, FileNotHereException e);

	void onError(String path, Throwable t);

	void onFinished();
}
