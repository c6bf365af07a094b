package app.ui;

/**
 * Simple implementation of the <code>FlushHandler</code> interface
 * that can be used as a future.
 */
public class FlushAdapter extends ResponseFuture implements FlushHandler {

    /**
     * Any flush reply completes the future; no data is carried with it.
     */
    public void flush() {
        super.signal();
    }

}
