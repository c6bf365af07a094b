package app.ui;

/**
 * An action run against a TreeHost that may fail with a checked ErrorEvent.
 */
public interface ThrowingAction {

    /**
     * Run the action, targeting the given controller.
     */
    void run(TreeHost controller) throws ErrorEvent;

}
