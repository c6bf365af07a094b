package app.ui;

import java.nio.ByteBuffer;

/**
 * A reply whose fields this client does not read. The body after the type byte is kept as raw
 * bytes and written back unchanged, so the message still passes through both ends intact. The
 * listener waiting for it is told that the reply cannot be used.
 */
public abstract class OpaqueReply extends Reply {
	private final byte[] body;

	protected OpaqueReply(byte[] body) {
		this.body = body.clone();
	}

	protected OpaqueReply(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	public byte[] getBody() {
		return body.clone();
	}

	@Override
	public void dispatch(Object listener) {
		if (listener instanceof ResponseHandler)
			((ResponseHandler) listener).onError(new ChainedIOException(
					"Reply " + getClass().getSimpleName() + " (type " + getType() + ") cannot be read by this client", null));
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		out.put(body);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tbody: " + body.length + " bytes\n";
	}
}
