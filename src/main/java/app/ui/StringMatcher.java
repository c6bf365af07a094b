/*
 * Single-method test of whether a string value matches.
 */
package app.ui;

public interface StringMatcher {

    public boolean matches(String file);
}
