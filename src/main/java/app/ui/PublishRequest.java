package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 24: typed messages for an owner (MessageVisitor.dispatch(BatchListener,
 * ...), SharingManager.publish): each names an element of the owner and a content of it. The store
 * queues them for the owner and answers with a StampsReply (3) holding the stamps of the elements
 * named. Signed.
 */
public class PublishRequest extends MetaRequest {
	private Signature signatureStart;
	private ElementKey owner;
	private TypedMessage[] messages;
	private Signature signatureEnd;

	public PublishRequest(ElementKey owner, TypedMessage[] messages, Signature marker) {
		this.owner = owner;
		this.messages = messages;
		this.signatureStart = marker == null ? null : marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 24;
	}

	@Override
	public boolean isMutating() {
		return true;
	}

	public Signature getSignature() {
		return signatureEnd;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public TypedMessage[] getMessages() {
		return messages;
	}

	public PublishRequest(ByteBuffer in) {
		super(in);
		signatureStart = getMarker(in);
		owner = getKey(in);
		if (in.get() == 0) {
			messages = null;
		} else {
			messages = new TypedMessage[Codec2.readCount(in)];
			for (int i = 0; i < messages.length; i++) {
				messages[i] = TypedMessage.read(in);
			}
		}
		signatureEnd = getMarker(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		putMarker(signatureStart, out);
		putKey(owner, out);
		if (messages == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(messages.length, out);
			for (TypedMessage message : messages) {
				message.toBytes(out);
			}
		}
		putMarker(signatureEnd, out);
	}
}
