package app.ui;

/**
 * Takes trace notes of one operation, e.g. the steps of a read through a cached file
 * (CachedFileContent.read).
 */
public interface TraceLog {

	void note(String message);
}
