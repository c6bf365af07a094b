package app.ui;

/**
 * The element is still in use, so the change is refused.
 */
public class ItemNotFreeException extends Exception {

    public ItemNotFreeException(ElementKey key) {
        super("Not free: " + key);
    }
}
