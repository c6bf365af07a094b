package app.ui;

/**
 * A key or encrypted link does not fit the data it is applied to (wrong key, wrong key version).
 */
public class ProtocolException3 extends Exception {

    public ProtocolException3(String message) {
        super(message);
    }
}
