package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service reply of type 57 to NodeListRequest (56): the fragments of the content and the
 * nodes holding them, for a NodeListener. Wire form: a presence byte, then the FragmentArray.
 */
public class ProbeAckMessage extends Reply {
	private FragmentArray fragments;

	public ProbeAckMessage(FragmentArray fragments) {
		this.fragments = fragments;
	}

	public ProbeAckMessage(ByteBuffer in) {
		super(in);
		fragments = in.get() == 0 ? null : FragmentArray.fromBytes(in);
	}

	@Override
	public byte getType() {
		return 57;
	}

	@Override
	public void dispatch(Object listener) {
		((NodeListener) listener).onNode(fragments);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (fragments == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			fragments.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tfragments: " + fragments + "\n";
	}
}
