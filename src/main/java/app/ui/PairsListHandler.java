/*
 * Callback for the reply to PairSender.sendPairs, taking Subscription values.
 */
package app.ui;

public interface PairsListHandler extends ResponseHandler {
    void applyPairs(Subscription[] subscriptions);
}
