package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A queued notice of a transaction (see Transaction2.queueLocks and queueLockSet): which kind of
 * operation (its record type) the acting user (self) ran on which element, and the owners to tell
 * about it. The handler and the element itself stay local; on the wire go (after the Action kind
 * byte) the operation type, self, the element's key and the owners (a Codec2 count, then the keys).
 */
public class ActionRecord extends Action {
	private final short operation;
	private final ElementKey self;
	private final transient ChainedHandler handler;
	private final transient Object element;
	private final transient ExtendedRecord2 record;
	private final ElementKey target;
	private final List owners;

	public ActionRecord(short operation, ElementKey self, ChainedHandler handler, ItemNode node, Collection owners) {
		this(operation, self, handler, node, node.key(), null, owners);
	}

	public ActionRecord(short operation, ElementKey self, ChainedHandler handler, LinkedFolder folder,
			ExtendedRecord2 record, Collection owners) {
		this(operation, self, handler, folder, folder.key(), record, owners);
	}

	private ActionRecord(short operation, ElementKey self, ChainedHandler handler, Object element, ElementKey target,
			ExtendedRecord2 record, Collection owners) {
		this.operation = operation;
		this.self = self;
		this.handler = handler;
		this.element = element;
		this.target = target;
		this.record = record;
		this.owners = new ArrayList(owners);
	}

	public short getOperation() {
		return operation;
	}

	/** The acting user. */
	public ElementKey getOwner() {
		return self;
	}

	/** The element acted on, or the acting user when there is none. */
	public ElementKey getOwnerOrTarget() {
		return target != null ? target : self;
	}

	/** The owners to tell about the operation. */
	public List getOwners() {
		return owners;
	}

	public ChainedHandler getHandler() {
		return handler;
	}

	/** Read back from the wire: the handler, element and record stay local, so they are null here. */
	ActionRecord(ByteBuffer buf) {
		this.operation = buf.getShort();
		this.self = ElementKey.read(buf);
		this.handler = null;
		this.element = null;
		this.record = null;
		this.target = buf.get() == 0 ? null : ElementKey.read(buf);
		int count = Codec2.readCount(buf);
		this.owners = new ArrayList(Codec2.listCapacity(count, buf));
		for (int i = 0; i < count; i++)
			this.owners.add(ElementKey.read(buf));
	}

	@Override
	protected byte getKind() {
		return KIND_RECORD;
	}

	@Override
	protected void writeBody(ByteBuffer buf) {
		buf.putShort(operation);
		self.toBytes(buf);
		if (target == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			target.toBytes(buf);
		}
		Codec2.writeCount(owners.size(), buf);
		for (Object owner : owners)
			((ElementKey) owner).toBytes(buf);
	}

	@Override
	public String toString() {
		return "ActionRecord[" + operation + " by " + self + " on " + target + " for " + owners + "]";
	}
}
