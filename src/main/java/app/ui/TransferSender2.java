/*
 * Builds each of the four request messages from its arguments and passes it, together with the
 * response handler, to inner.send. Each handler type is the interface that the matching reply
 * casts to in dispatch: ShortArrayVisitor, FragmentVisitor, Cancellable or Retryable.
 */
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

    public void sendShortArray(ShortArrayVisitor responseHandler, Key fileKey,
        short[] shortArray) {
        inner.send(new ShortArrayMessage(fileKey, shortArray), responseHandler);
    }

    public void sendFragment(FragmentVisitor responseHandler, Key fileHash,
        short fragmentNumber, FragmentTuple fragment, AddressEntry address) {
        // The fragment number becomes the message's short field, which is serialized after the
        // tuple, the key and the address.
        inner.send(new FragmentTupleMessage(fileHash, fragmentNumber, fragment, address),
                responseHandler);
    }

    public void sendHashPair(Cancellable responseHandler, Key key,
        Key salt) {
        inner.send(new HashKeyPairMessage(key, salt), responseHandler);
    }

    public void sendReducedHashPair(Retryable responseHandler, Key hashKey1,
        Prefix reducedHashKey2, Prefix reducedHashKey3) {
        inner.send(new ReducedHashKeyMessage(hashKey1, reducedHashKey2, reducedHashKey3),
                responseHandler);
    }
}
