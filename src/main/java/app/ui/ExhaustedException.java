package app.ui;

/**
 * Thrown by AppendOnlyFile.append once the end offset reaches the given limit or the file is
 * closed.
 */
public class ExhaustedException extends Exception {
}
