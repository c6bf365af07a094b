/*
 * Checked exception adding no message, cause or fields of its own.
 */
package app.ui;

public class ServiceException3 extends Exception {
}
