/*
 * Scheduled by IndexStartListener, it starts the fetch of the user's root element and routes the
 * result to the indexer's shared ItemIndexCallback.
 */
package app.ui;

class DelayedStart implements Runnable {
    final IndexStartListener listener;
    
    DelayedStart(IndexStartListener listener) {
        this.listener = listener;
    }
    
    public void run() {
        Services2.getManager().getDispatcher().fetch(null, new KeyPair( 
                listener.indexer.userKey), listener.indexer.callback);
    }    
}
