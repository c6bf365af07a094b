/*
 * Receives a search's partial results, final results or failure, keyed by the query string.
 */
package app.ui;

public interface SearchListener {
    boolean tryDeliver(String key, ResultCollector2 result);

    void deliver(String key, ResultCollector2 result);

    void reportError(String key, Throwable t);
}
