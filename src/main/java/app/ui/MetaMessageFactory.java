package app.ui;

import java.nio.ByteBuffer;

/**
 * Parse helper of the element store (META) messages, requests and replies alike, chosen by the
 * type byte from peekType. A reply's code is its request's plus one where the reply is the
 * request's own; replies that serve several requests (StampsReply 3, BundleReply 7) keep one code.
 */
public class MetaMessageFactory {
	/**
	 * Delegate code reported by every MetaRequest: the META ordinal.
	 */
	public static final byte metaType = (byte) ServiceType.META.ordinal();

	public static Message readMessage(ByteBuffer buffer) {
		byte type = Message.peekType(buffer);
		switch (type) {
		case 2:
			return new StampsRequest(buffer);
		case 3:
			return new StampsReply(buffer);
		case 4:
			return new VersionRequest(buffer);
		case 5:
			return new VersionReply(buffer);
		case 6:
			return new CommitRequest(buffer);
		case 7:
			return new BundleReply(buffer);
		case 8:
			return new CommentRequest(buffer);
		case 10:
			return new ChangeRequest(buffer);
		case 12:
			return new DeleteRequest(buffer);
		case 14:
			return new OpenRequest(buffer);
		case 15:
			return new OpenedReply(buffer);
		case 16:
			return new ThumbnailRequest(buffer);
		case 18:
			return new KeyEntryRequest(buffer);
		case 20:
			return new QueryRequest(buffer);
		case 22:
			return new LinkRequest(buffer);
		case 24:
			return new PublishRequest(buffer);
		case 26:
			return new NoticeRequest(buffer);
		case 28:
			return new FetchRequest(buffer);
		case 29:
			return new ElementReply(buffer);
		case 30:
			return new MessagesRequest(buffer);
		case 31:
			return new MessagesReply(buffer);
		default:
			return MessageFactory.parse(buffer);
		}
	}
}
