/*
 * Supplies the conflict and mode decisions for an ItemTransfer by asking a DefaultConflictHandler.
 * prepare settles the transfer mode and the existence check once per transfer, and the two resolve
 * methods pass the conflicting name, its target or owner and this transfer's timestamp and size to
 * the handler's delegate.
 */
package app.ui;

public abstract class CachedFileLoader extends ItemTransfer {
	DefaultConflictHandler loader;

	public CachedFileLoader(TaskMonitor progress, DefaultConflictHandler loader) {
		super(progress);
		this.loader = loader;
	}

	@Override
	protected void prepare(String path, ConvertOptions source) {
		// The mode is computed only while still null, so later calls keep the first value; an
		// interrupt while asking the handler restores the thread's interrupt flag and falls back
		// to mode 0.
		if (this.mode == null) {
			if (AddFileTransaction2.isDefaultFlag(FileTypes.kindOf(path))) {
				try {
					this.mode = loader.getResultFlags(source);
					this.flags = new FileExistsCheck(this, path);
				} catch (InterruptedException cancel) {
					Thread.currentThread().interrupt();
					this.mode = 0;
				}
			} else {
				this.mode = 0;
			}
		}
	}

	@Override
	protected ConflictMode resolveConflict(Name name, ItemNode target) {
		try {
			// Write permission comes from the target's inherited rights and is passed on as the
			// last argument.
			boolean permission = target.getInheritedRights().allows(Permission.WRITE);
			// The existing size is used only for FileElement targets; it is 0 otherwise.
			return loader.getDelegate().resolveConflict(
					name,
					target.key(),
					target.getUpdatedTime(),
					(target instanceof FileElement)? ((FileElement) target).getSize() : 0,
					ElementKey.withType((byte) 18),
					getLastModified(),
					getSize(),
					permission);
		} catch (Exception handlerError) {
			// Any exception from the handler is turned into FAIL instead of propagating to the
			// transfer.
			return ConflictMode.FAIL;
		}
	}

	@Override
	protected ConflictMode resolveConflictKey(Name name, ElementKey owner) {
		// Only the owner key is known here, so existing time and size are passed as 0 and
		// permission as true.
		try {
			return loader.getDelegate().resolveConflict(
					name,
					owner,
					0,
					0,
					ElementKey.withType((byte) 18),
					getLastModified(),
					getSize(),
					true);
		} catch (Exception handlerError) {
			return ConflictMode.FAIL;
		}
	}
}
