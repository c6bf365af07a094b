/*
 * Holds the single outcome of an asynchronous task, either a result or an exception, and serves as
 * its own wait Condition. The setters record the outcome under the object lock, wake waiting
 * threads and then call the registered listener outside the lock. get blocks until done and
 * rethrows a stored exception.
 */
package app.ui;

import lombok.SneakyThrows;

public class FutureResult implements Condition {
    
    /**
     * Volatile so that isDone and evaluate see completion without taking the lock.
     */
    private volatile boolean done;
    private Object result;
    private Exception exception;
    private TaskListener listener;

    public void setException( Exception exception ) {
        TaskListener toNotify;
        synchronized( this ) {
            // Taking and clearing the listener under the lock means these setters call it at most
            // once, and the callback itself runs outside the lock.
            toNotify = listener;
            this.listener = null;
            this.exception = exception;
            done = true;
            notifyAll();
        }
        
        notifyCallback( toNotify );
    }

    public void setResult( Object result ) {
        TaskListener toNotify;
        synchronized( this ) {
            toNotify = listener;
            this.listener = null;
            this.result = result;
            done = true;
            notifyAll();
        }
        
        notifyCallback( toNotify );
    }

    @SneakyThrows
    public synchronized Object get( long timeout ) {
        // This object is passed both as the wait target and as the Condition whose evaluate turns
        // true once either setter has run.
        Clock.waitFor( this, timeout, this );
        assert isDone();
        if( exception != null ) {
            // @SneakyThrows lets a stored checked exception be rethrown without a throws clause.
            throw exception;
        }
        return result;
    }

    public boolean hasException() {
        return exception != null;
    }

    public Object getResult() {
        return result;
    }
    
    public boolean isSuccess(){
    	return isDone() && !hasException();
    }

    public boolean isDone() {
        return done;
    }

    protected void notifyListener( FutureResult target ) {
        // Copies this outcome into another FutureResult; it does nothing before completion or for
        // a null target.
        if( done && target != null ) {
            if( exception == null ) {
                target.setResult( result );
            } else {
                target.setException( exception );
            }
        }
    }

    private void notifyCallback( TaskListener toNotify ) {
        if( toNotify != null ) {
            assert done;
            if( hasException() ) {
                toNotify.onFailure( this, exception );
            } else {
                toNotify.onSuccess( this );
            }
        }
    }

    public boolean evaluate() {
        return isDone();
    }
    
    
}
