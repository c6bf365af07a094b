package app.ui;

/**
 * A delegate that sends the transfer messages together with their reply
 * handlers.
 */
public class TransferSender2 extends Delegate implements Tag {

    /**
     * Constructor.
     * 
     * @param transport
     *            the transport interface used to send the messages.
     */
    public TransferSender2(Transport transport) {
        super(transport);
    }

    /**
     * Each send pairs the message with its handler. The matching ack later casts that handler to
     * the interface passed here.
     */
    public void sendShortArray(ShortArrayVisitor responseHandler, Key hashKey1,
        short[] shortArray) {
        inner.send(new ShortArrayMessage(hashKey1, shortArray), responseHandler);
    }

    /**
     * The arguments go into the message in the order given. The wire order is set by
     * FragmentTupleMessage.
     */
    public void sendFragment(FragmentVisitor responseHandler, Key hashKey1,
        short short2, FragmentTuple fragmentTuple3, AddressEntry persistedAddress4) {
        inner.send(new FragmentTupleMessage(hashKey1, short2, fragmentTuple3, persistedAddress4),
                responseHandler);
    }

    public void sendHashPair(Cancellable responseHandler, Key hashKey1,
        Key hashKey2) {
        inner.send(new HashKeyPairMessage(hashKey1, hashKey2), responseHandler);
    }

    public void sendReducedHashPair(Retryable responseHandler, Key hashKey1,
        Prefix reducedHashKey2, Prefix reducedHashKey3) {
        inner.send(new ReducedHashKeyMessage(hashKey1, reducedHashKey2, reducedHashKey3),
                responseHandler);
    }
}
