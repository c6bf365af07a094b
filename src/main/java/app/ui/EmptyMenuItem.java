package app.ui;

/**
 * Menu item that does nothing when invoked.
 *
 */
public class EmptyMenuItem extends Action2 {
    /**
     * Serves as the spacer between the category entries and the create entry of the friend
     * category submenu.
     */
    @Override
    protected void doAction(Selection selection, int item) {
        // no-op
    }
}
