package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store request 28: one element by its ref (ElementRequestCache). The reply is an
 * ElementReply (29) with the element's bytes and stamp; an element the store never held is
 * answered with ElementNeverExistedException (1801), a deleted one with ElementDeletedException
 * (1802).
 */
public class FetchRequest extends MetaRequest {
	private KeyPair ref;

	public FetchRequest(KeyPair ref) {
		this.ref = ref;
	}

	@Override
	public byte getType() {
		return 28;
	}

	public KeyPair getRef() {
		return ref;
	}

	public FetchRequest(ByteBuffer in) {
		super(in);
		ref = in.get() == 0 ? null : KeyPair.read(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (ref == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			ref.toBytes(out);
		}
	}
}
