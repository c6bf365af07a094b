package app.ui;

/**
 * The peer lacks the right for the request it sent.
 */
public class PermissionException2 extends Exception {
}
