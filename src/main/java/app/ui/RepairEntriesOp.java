package app.ui;

/**
 * Repairs the entries of a group member whose entries overflowed (see GroupFolder). The first commit registers no code for it; 247 is provisional (both ends use this class). See
 * OpaqueOperation.
 */
public class RepairEntriesOp extends OpaqueOperation {

	public RepairEntriesOp() {
	}

	public RepairEntriesOp(GroupElement group, ElementKey member) {
		super(group);
	}

	@Override
	public short getType() {
		return 247;
	}
}
