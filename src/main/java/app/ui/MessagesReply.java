package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 31: the typed messages that were queued for the owner, handed to the
 * MessagesListener.
 */
public class MessagesReply extends Reply {
	private TypedMessage[] messages;

	public MessagesReply(TypedMessage[] messages) {
		this.messages = messages;
	}

	@Override
	public byte getType() {
		return 31;
	}

	public TypedMessage[] getMessages() {
		return messages;
	}

	@Override
	public void dispatch(Object listener) {
		((MessagesListener) listener).onMessages(messages);
	}

	public MessagesReply(ByteBuffer in) {
		super(in);
		messages = new TypedMessage[Codec2.readCount(in)];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = TypedMessage.read(in);
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeCount(messages.length, out);
		for (TypedMessage message : messages) {
			message.toBytes(out);
		}
	}
}
