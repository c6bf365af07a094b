package app.ui;

/**
 * A name, address or value typed by the user cannot be parsed.
 */
public class ParseException2 extends Exception {
}
