package app.ui;

/**
 * A data file was given up and is no longer written.
 */
public class DataFileAbandonedException extends StoreException {

    public DataFileAbandonedException(String message) {
        super(message);
    }
}
