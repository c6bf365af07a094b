/*
 * Callback interface receiving Subscription values through applySinglePairs.
 */
package app.ui;

public interface PairsHandler extends ResponseHandler {
    void applySinglePairs(Subscription[] subscriptions);
}
