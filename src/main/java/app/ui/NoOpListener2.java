/*
 * Error listener whose three callbacks ignore every event.
 */
package app.ui;

/**
 * Listener that does nothing.
 */
public class NoOpListener2 implements ErrorListener {
    public void onError(String message, Throwable exception) {
    }

    public void onFileNotHere(FileElement event, FileNotHereException exception) {
    }

    public void onFinished() {
    }
}
