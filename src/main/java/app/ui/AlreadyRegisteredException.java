package app.ui;

/**
 * The code was already redeemed.
 */
public class AlreadyRegisteredException extends Exception {
}
