package app.ui;

/**
 * The requests of the notification service that a refresh sends (PairSender sends them over the
 * NOTIFICATION connection). Each reply goes to the handler passed with the request.
 */
public interface RefreshContext {

	void sendChange(ChangeHandler receiver, ElementKey user, ElementKey element, int fromPosition,
			byte kind);

	void sendActions(ActionsHandler receiver, int nextIndex, Signature signatureMarker);

	void sendPairs(PairsListHandler receiver, Signature signatureMarker);

	void sendIntPair(IntPairHandler receiver, Subscription subscription, Signature signatureMarker);

	void sendFlush(FlushHandler receiver, Subscription subscription, Signature signatureMarker);

	void sendFlushAll(FlushAllHandler receiver, Subscription[] subscriptionArray, Signature signatureMarker);

	void sendKeyedInts(ElementArrayHandler receiver, ElementKey elementKey, int[] intArray);
}
