/*
 * Transfer whose conflicts are decided by a DefaultConflictHandler's delegate. The delegate
 * compares the existing entry's key, update time and size with the incoming stream's modification
 * time and size. Non-file elements give FAIL, and so does any failure, after it is logged.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProgressTransfer extends ItemTransfer {
	private static final Logger log = LoggerFactory.getLogger(ProgressTransfer.class);
	
	DefaultConflictHandler factory;

	public ProgressTransfer(TaskMonitor monitor) {
		super(monitor);
		this.factory = new DefaultConflictHandler();
	}

	@Override
	protected ConflictMode resolveConflict(Name name, ItemNode existingElement) {
		try {
			// A null element skips both branches and also ends in FAIL.
			if (existingElement instanceof FileElement) {
				FileElement element = (FileElement) existingElement;
				boolean canEditExisting = existingElement.getInheritedRights().allows(Permission.WRITE);
				ConflictHandler handler = factory.getDelegate();
				return handler.resolveConflict(name, 
											   element.key(), 
											   element.getUpdatedTime(), 
											   element.getSize(),
											   ElementKey.withType((byte) 18), 
											   getLastModified(), getSize(),
											   canEditExisting);
			} else if (existingElement != null) {
				return ConflictMode.FAIL;
			}
		} catch (Exception e) {
			log.warn("Conflict resolution failed", e);
		}
		return ConflictMode.FAIL;
	}

	@Override
	protected ConflictMode resolveConflictKey(Name name, ElementKey existingTarget) {
		try {
			ConflictHandler handler = factory.getDelegate();
			// An entry known only by key has no time or size, so zeros are passed and editing is
			// assumed to be allowed.
			return handler.resolveConflict(name, existingTarget, 
					0, 0,
					ElementKey.withType((byte) 18), 
					getLastModified(), getSize(), 
					true);
		} catch (Exception e) {
			log.warn("Key conflict resolution failed", e);
		}
		return ConflictMode.FAIL;
	}
}
