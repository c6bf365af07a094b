/*
 * Copy task that passes each name conflict, with what is known of the clashing item, to the
 * handler's delegate; any exception gives FAIL.
 */
package app.ui;

/**
 * A copy task that asks the conflict handler's delegate how to resolve
 * conflicts in the target.
 */
public class TransferFactory extends CopyTask {
	private DefaultConflictHandler manager;

	public TransferFactory(TaskMonitor monitor, DefaultConflictHandler manager) {
		super(monitor);
		this.manager = manager;
	}

	@Override
	protected ConflictMode resolveConflict(Name name, ItemNode clashPart) {
		try {
			boolean canWrite = clashPart
					.getInheritedRights().allows(Permission.WRITE);
			// Size is sent only for FileElement clashes; other items send 0.
			return manager.getDelegate()
					.resolveConflict(name, clashPart.key(),
							clashPart.getUpdatedTime(),
							clashPart instanceof FileElement ? ((FileElement) clashPart)
									.getSize()
									: 0L, ElementKey.withType((byte) 15),
							0L, 0L, canWrite);
		} catch (Exception e) {
			return ConflictMode.FAIL;
		}
	}

	@Override
	protected ConflictMode resolveConflictKey(Name name, ElementKey clashKey) {
		try {
			// With only a key known, times and size are 0 and write access is assumed.
			return manager.getDelegate().resolveConflict(name, clashKey, 0L,
					0L, ElementKey.withType((byte) 15), 0L, 0L, true);
		} catch (Exception e) {
			return ConflictMode.FAIL;
		}
	}
}
