/*
 * A StoreException2 subtype adding no state, with an optional message.
 */
package app.ui;

public class DataException extends StoreException2 {
    public DataException() {
    }
    public DataException(final String msg) {
        super(msg);
    }
}
