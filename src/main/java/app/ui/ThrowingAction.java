package app.ui;

/**
 * An action run against a BrowserWindow that may fail with a checked ErrorEvent.
 */
public interface ThrowingAction {

    /**
     * Run the action, targeting the given controller.
     */
    void run(BrowserWindow controller) throws ErrorEvent;

}
