package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Several actions of one user sent as one (for example with an element stamp message). On the
 * wire: the owner key, a Codec2 count, then each action with its kind byte.
 */
public class BatchAction extends Action {
	private final ElementKey owner;
	private final Action[] actions;

	public BatchAction(ElementKey owner, Action[] actions) {
		this.owner = owner;
		this.actions = actions;
	}

	BatchAction(ByteBuffer buf) {
		this.owner = ElementKey.read(buf);
		int count = Codec2.readCount(buf);
		this.actions = new Action[count];
		for (int i = 0; i < count; i++)
			this.actions[i] = Action.read(buf);
	}

	/** Reads a batch, kind byte included. */
	public static BatchAction read(ByteBuffer buf) {
		Action action = Action.read(buf);
		if (!(action instanceof BatchAction))
			throw new IllegalArgumentException("Not a batch: " + action);
		return (BatchAction) action;
	}

	@Override
	protected byte getKind() {
		return KIND_BATCH;
	}

	@Override
	public ElementKey getOwner() {
		return owner;
	}

	public Action[] getActions() {
		return actions;
	}

	@Override
	protected void writeBody(ByteBuffer buf) {
		owner.toBytes(buf);
		Codec2.writeCount(actions.length, buf);
		for (Action action : actions)
			action.toBytes(buf);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BatchAction))
			return false;
		BatchAction other = (BatchAction) o;
		return owner.equals(other.owner) && Arrays.equals(actions, other.actions);
	}

	@Override
	public int hashCode() {
		return owner.hashCode() * 31 + Arrays.hashCode(actions);
	}

	@Override
	public String toString() {
		return "BatchAction[" + owner + ": " + Arrays.toString(actions) + "]";
	}
}
