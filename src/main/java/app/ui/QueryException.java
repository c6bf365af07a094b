package app.ui;

/**
 * A query could not be run.
 */
public class QueryException extends Exception {
}
