package app.ui;

/**
 * The target folder already holds an entry with the wanted name.
 */
public class NameExistsException extends CacheException {

    public NameExistsException(Object existing) {
        super("Name exists: " + existing, false);
    }
}
