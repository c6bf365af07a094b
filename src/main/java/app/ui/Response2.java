package app.ui;

/**
 * A decoded reply: hands itself to the listener that waits for it. Implemented by Reply and by the
 * machine service's Message2.
 */
public interface Response2 {
	void deliver(Object listener);
}
