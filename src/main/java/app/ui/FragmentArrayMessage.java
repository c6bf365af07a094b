/*
 * Reply of type 71 that carries a fragment array, an int offset and an encoded flag. Dispatch
 * passes all three to an IndexedFlagListener. FragmentRequestMessage is one such listener, and it
 * stores them in a new instance of this class. The array may be null, and that is sent as a single
 * zero byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentArrayMessage extends Reply {

	private FragmentArray fragments;

	private int index;

	private boolean isEncoded;

	public FragmentArrayMessage(FragmentArray fragments, int offset, boolean isEncoded) {
		this.fragments = fragments;
		this.index = offset;
		this.isEncoded = isEncoded;
	}

	/**
	 * The target must implement IndexedFlagListener; any other object fails the cast with a
	 * ClassCastException.
	 */
	@Override
	public void dispatch(Object t) {
		((IndexedFlagListener) t).onIndexedFlag(fragments, index, isEncoded);
	}

	@Override
	public byte getType() {
		return 71;
	}

	public FragmentArrayMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		// Wire order is isEncoded, presence byte with array, then index, unlike the field order;
		// toBytes must match.
		this.isEncoded = Codec2.readBoolean(in);
		// A zero presence byte leaves fragments null; nonzero means FragmentArray bytes follow
		// before the int.
		if (in.get() == 0) {
			this.fragments = null;
		} else {
			this.fragments = FragmentArray.fromBytes(in);
		}
		this.index = Codec2.readInt(in);

	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		Codec2.writeBoolean(this.isEncoded, out);
		if (this.fragments == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.fragments.toBytes(out);
		}
		Codec2.writeInt(this.index, out);

	}

	@Override
	public String toString() {
		String t = super.toString();
		t += "\t\tboolean2: " + this.isEncoded + "\n";
		t += "\t\tfragmentarray0: " + this.fragments + "\n";
		t += "\t\tint1: " + this.index + "\n";
		return t;
	}
}
