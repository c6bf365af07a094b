/*
 * A StoreException2 whose abort check always answers true and whose thread hook does nothing; the
 * boolean constructor only sets the silent flag.
 */
package app.ui;

public class AbortException extends StoreException2 {

    public AbortException(boolean silent) {
        setSilent(silent);
    }

    public AbortException(String msg) {
        super(msg);
    }

    @Override
    public boolean isAbortChained() {
        return true;
    }

    @Override
    protected void attachThread(Thread thread) {
    }

}
