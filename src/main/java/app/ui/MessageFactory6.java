/*
 * Turns a buffer into a content-service message by peeking its type byte and calling the matching
 * class's buffer constructor. Codes not listed fall to MessageFactory.parse. BaseMessage2 uses
 * this to parse replies.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageFactory6 {

	/**
	 * The content service's enum ordinal narrowed to a byte; messages report it as their delegate
	 * code.
	 */
	public static final byte CONTENT_TYPE = (byte) ServiceType.CONTENT.ordinal();
	
	public static Message parseMessage(ByteBuffer source) {
		byte type = Message.peekType(source);
		// Each code maps to one class whose getType returns the same value, so a new message needs
		// a case with its code.
		switch(type) {
			case 14: return new SignedRecord(source);
			case 15: return new SignedRecordMarker(source);
			case 22: return new ByteRecord(source);
			case 23: return new ByteRecordMarker(source);
			case 24: return new LazyDataRecord(source);
			case 25: return new LazyDataMarker(source);
			case 30: return new CancelRequest(source);
			case 31: return new ContentMessage31(source);
			case 41: return new RangeReply(source);
			case 42: return new ContentMessage42(source);
			case 32: return new TimedRequest(source);
			case 43: return new ContentMessage43(source);
			case 44: return new ContentMessage44(source);
			case 21: return new ContentMessage21(source);
			case 33: return new ContentMessage33(source);
			case 45: return new ContentMessage45(source);
			case 26: return new StatusRequest(source);
			case 27: return new ContentMessage27(source);
			case 28: return new ContentUploadsRequest(source);
			case 29: return new ContentUploadsReply(source);
			case 46: return new ContentMessage46(source);
			case 20: return new ContentRequest(source);
			case 47: return new ContentMessage47(source);
			case 40: return new LongIntMessage(source);
			case 3: return new BooleanMessage(source);
			case 39: return new EmptyMessage2(source);
			case 38: return new SignatureMessage2(source);
			case 2: return new HashKeyMessage2(source);
			case 5: return new ContentMessage5(source);
			case 4: return new DigestRequest(source); 
			// Unlisted codes go to the general factory rather than failing here.
			default:return MessageFactory.parse(source);
		}
	}

}
