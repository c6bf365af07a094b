package app.ui;

/**
 * The element is not owned by the user, so the change is refused.
 */
public class ItemNotOwnedException extends Exception {

    public ItemNotOwnedException(ElementKey key) {
        super("Not owned: " + key);
    }
}
