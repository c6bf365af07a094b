package app.ui;

/**
 * The journal could not be read or written.
 */
public class JournalException2 extends Exception {
}
