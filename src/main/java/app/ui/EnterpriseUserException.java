package app.ui;

/**
 * The account belongs to an enterprise and cannot redeem this.
 */
public class EnterpriseUserException extends Exception {
}
