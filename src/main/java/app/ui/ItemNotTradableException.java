package app.ui;

/**
 * The element has entries or rights that forbid the change.
 */
public class ItemNotTradableException extends Exception {

    public ItemNotTradableException(ElementKey key) {
        super("Not tradable: " + key);
    }
}
