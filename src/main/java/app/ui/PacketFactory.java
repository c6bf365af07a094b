/*
 * Turns a serialized message back into an object. read looks up the type code with
 * Message.peekType and passes the whole buffer to the constructor of the matching class, which
 * parses the rest. AbstractMessage.deserializeLegacy decodes replies through this method, and
 * notificationType supplies the delegate code that AbstractMessage reports.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PacketFactory
{
    /**
     * Ordinal of ServiceType.NOTIFICATION cast to a byte and fixed during class initialization;
     * AbstractMessage.getDelegateCode returns it.
     */
    public static final byte notificationType;

    /**
     * The buffer is handed on unchanged. The message constructors shown here pass it to their
     * superclass first and then read their own fields.
     */
    public static Message read(final ByteBuffer buffer) {
        // Each case must equal the getType() of the class it builds, so a message written by
        // toBytes comes back as the same class. Anything above 31 goes to MessageFactory.parse.
        switch (Message.peekType(buffer)) {
            case 0: {
                return new SubscriptionUpdate(buffer);
            }
            case 1: {
                return new IntPairPayload(buffer);
            }
            case 2: {
                return new NotificationMessage2(buffer);
            }
            case 3: {
                return new NotificationMessage3(buffer);
            }
            case 4: {
                return new NotificationMessage4(buffer);
            }
            case 5: {
                return new NotificationMessage5(buffer);
            }
            // Codes 6 and 7 pair a request with its reply: KeyedIntListMessage and the
            // ActionListMessage it handles.
            case 6: {
                return new KeyedIntListMessage(buffer);
            }
            case 7: {
                return new ActionListMessage(buffer);
            }
            // Codes 8 and 9 are SignedSubscriptionMessage and the SubscribeAction whose dispatch
            // calls its flush.
            case 8: {
                return new SignedSubscriptionMessage(buffer);
            }
            case 9: {
                return new SubscribeAction(buffer);
            }
            // Codes 10 and 11 are SubscriptionListMessage and the SubscriptionListAction whose
            // dispatch calls its flushAll.
            case 10: {
                return new SubscriptionListMessage(buffer);
            }
            case 11: {
                return new SubscriptionListAction(buffer);
            }
            case 12: {
                return new NotificationMessage12(buffer);
            }
            case 13: {
                return new NotificationMessage13(buffer);
            }
            case 14: {
                return new ChangeUpdate(buffer);
            }
            case 15: {
                return new ChangePayload(buffer);
            }
            case 16: {
                return new ElementKeyUpdate(buffer);
            }
            case 17: {
                return new ElementsPayload(buffer);
            }
            case 18: {
                return new NotificationMessage18(buffer);
            }
            case 19: {
                return new NotificationMessage19(buffer);
            }
            case 20: {
                return new KeyedElementKeyUpdate(buffer);
            }
            case 21: {
                return new KeyedElementsPayload(buffer);
            }
            case 22: {
                return new IndexedActionsUpdate(buffer);
            }
            case 23: {
                return new ActionsPayload(buffer);
            }
            case 24: {
                return new ElementRecord(buffer);
            }
            case 25: {
                return new SubscriptionFilter(buffer);
            }
            case 26: {
                return new NotificationMessage26(buffer);
            }
            case 27: {
                return new NotificationMessage27(buffer);
            }
            case 28: {
                return new NotificationMessage28(buffer);
            }
            case 29: {
                return new NotificationMessage29(buffer);
            }
            case 30: {
                return new PairsListUpdate(buffer);
            }
            case 31: {
                return new PairsListPayload(buffer);
            }
            default: {
                return MessageFactory.parse(buffer);
            }
        }
    }

    static {
        // Runs once at class initialization, so every call to getDelegateCode sees the same value.
        notificationType = (byte)ServiceType.NOTIFICATION.ordinal();
    }
}
