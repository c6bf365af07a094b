/*
 * Delayed task that calls the callback's retry with the key and index captured when the retry was
 * scheduled; a null key means the original request is repeated.
 */
package app.ui;

class RetryCallback implements Runnable {
    final ListCallbackBase callback;
    private final Key key;
    private final int index;

    RetryCallback(ListCallbackBase callback, Key key, int index) {
        this.callback = callback;
        this.key = key;
        this.index = index;
    }

    @Override
    public void run() {
        callback.retry(key, index);
    }
}
