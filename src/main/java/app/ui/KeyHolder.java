/*
 * Supplies an ElementKey on demand, so callers can pass either a plain key or a wrapper.
 */
package app.ui;

public interface KeyHolder {

  ElementKey key();

}
