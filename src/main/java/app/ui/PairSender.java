/*
 * Builds one request message per call and passes it, together with the handler for its reply, to
 * the inner transport's send. Methods that take a Signature pass it to the message constructor.
 * The IndexedActionsUpdate and SubscriptionUpdate constructors shown store marker.copy() as both
 * start and end marker, so a null marker fails there.
 */
package app.ui;

public class PairSender extends Delegate implements RefreshContext {

    public PairSender(Transport transport) {
        super(transport);
    }

    public void sendChange(ChangeHandler receiver, ElementKey user,
                           ElementKey element, int fromPosition,
                           byte kind) {
        inner.send(new ChangeUpdate(user, element, fromPosition, kind),
                receiver);
    }

    public void sendActions(ActionsHandler receiver, int nextIndex,
                            Signature signatureMarker) {
        // nextIndex becomes the index of the first action requested.
        inner.send(new IndexedActionsUpdate(nextIndex, signatureMarker), receiver);
    }

    public void sendPairs(PairsListHandler receiver,
                          Signature signatureMarker) {
        inner.send(new PairsListUpdate(signatureMarker), receiver);
    }

    public void sendIntPair(IntPairHandler receiver, Subscription subscription,
                            Signature signatureMarker) {
        // The subscription travels in a signed SubscriptionUpdate; the reply's two ints reach
        // receiver.setIntPair.
        inner.send(new SubscriptionUpdate(subscription, signatureMarker),
                receiver);
    }

    public void sendFlush(FlushHandler receiver, Subscription subscription,
                          Signature signatureMarker) {
        inner.send(new SignedSubscriptionMessage(subscription, signatureMarker),
                receiver);
    }

    public void sendFlushAll(FlushAllHandler receiver,
                             Subscription[] subscriptionArray,
                             Signature signatureMarker) {
        inner.send(new SubscriptionListMessage(subscriptionArray,
                signatureMarker), receiver);
    }

    public void sendKeyedInts(ElementArrayHandler receiver,
                              ElementKey elementKey,
                              int[] intArray) {
        // No signature is sent with this request.
        inner.send(new KeyedIntListMessage(elementKey, intArray), receiver);
    }

}
