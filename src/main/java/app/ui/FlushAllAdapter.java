package app.ui;

/**
 * Simple implementation of the <code>FlushAllHandler</code> interface
 * that can be used as a future.
 */
public class FlushAllAdapter extends ResponseFuture implements FlushAllHandler {

    /**
     * Any flush-all reply completes the future; no data is carried with it.
     */
    public void flushAll() {
        super.signal();
    }

}
