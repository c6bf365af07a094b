/*
 * Checked exception that carries only a message, with no cause.
 */
package app.ui;

public class SyncException extends Exception {

    public SyncException(String s) {
        super(s);
    }

}
