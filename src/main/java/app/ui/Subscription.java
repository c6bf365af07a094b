package app.ui;

import java.nio.ByteBuffer;

/**
 * A request to be notified of one kind of change at a target, on behalf of a source (the folder
 * or user the request comes from). Sent to the server in subscription messages.
 */
public final class Subscription {

	private final ElementKey source;

	private final ElementKey target;

	private final byte kind;

	public Subscription(ElementKey source, ElementKey target, byte kind) {
		this.source = source;
		this.target = target;
		this.kind = kind;
	}

	public static Subscription read(ByteBuffer in) {
		ElementKey source = Codec2.readBoolean(in) ? ElementKey.read(in) : null;
		ElementKey target = ElementKey.read(in);
		return new Subscription(source, target, in.get());
	}

	public void toBytes(ByteBuffer out) {
		Codec2.writeBoolean(source != null, out);
		if (source != null) {
			source.toBytes(out);
		}
		target.toBytes(out);
		out.put(kind);
	}

	public ElementKey getSource() {
		return source;
	}

	public ElementKey getTarget() {
		return target;
	}

	public byte getKind() {
		return kind;
	}

	/**
	 * Subscriptions are equal when they ask for the same kind of change at the same target.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Subscription && target.equals(((Subscription) o).target) && kind == ((Subscription) o).kind;
	}

	@Override
	public int hashCode() {
		return target.hashCode() * 31 + kind;
	}

	@Override
	public String toString() {
		return "Subscription(" + source + " -> " + target + ", " + kind + ")";
	}
}
