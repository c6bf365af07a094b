package app.ui;

/**
 * A fragment needed for the transfer is not available.
 */
public class FragmentUnavailableException extends Exception {
}
