package app.ui;

import java.nio.ByteBuffer;

/**
 * An action that happened at a given time: the user (owner) did something on the subject element
 * (a group or folder). Timed notifications carry one. On the wire: owner key, subject key, time.
 */
public class TimedAction extends Action {
	private final ElementKey owner;
	private final ElementKey subject;
	private final long time;

	public TimedAction(ElementKey owner, ElementKey subject, long time) {
		this.owner = owner;
		this.subject = subject;
		this.time = time;
	}

	TimedAction(ByteBuffer buf) {
		this.owner = ElementKey.read(buf);
		this.subject = ElementKey.read(buf);
		this.time = Codec2.readLong(buf);
	}

	@Override
	protected byte getKind() {
		return KIND_TIMED;
	}

	@Override
	public ElementKey getOwner() {
		return owner;
	}

	@Override
	public ElementKey getOwnerOrTarget() {
		return subject;
	}

	public ElementKey getSubject() {
		return subject;
	}

	public long getTime() {
		return time;
	}

	@Override
	protected void writeBody(ByteBuffer buf) {
		owner.toBytes(buf);
		subject.toBytes(buf);
		Codec2.writeLong(time, buf);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TimedAction))
			return false;
		TimedAction other = (TimedAction) o;
		return owner.equals(other.owner) && subject.equals(other.subject) && time == other.time;
	}

	@Override
	public int hashCode() {
		return (owner.hashCode() * 31 + subject.hashCode()) * 31 + Long.hashCode(time);
	}

	@Override
	public String toString() {
		return "TimedAction[" + owner + " on " + subject + " at " + time + "]";
	}
}
