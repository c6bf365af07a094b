package app.ui;

/**
 * A membership change does not meet its precondition for the given key.
 */
public class ItemPreconditionException extends CacheException {

    public ItemPreconditionException(ElementKey key) {
        super("Precondition failed for " + key, false);
    }
}
