/*
 * Copy task that decides name conflicts itself. An existing element is replaced only when it
 * inherits WRITE and is a LinkedFolder. Every other case fails, including key-only conflicts and
 * any exception while checking.
 */
package app.ui;

public class CopyPermissionCheck extends CopyTask {

	public CopyPermissionCheck(TaskMonitor handle) throws QuotaExceededException, CacheFullException2 {
		super(handle);
	}

	@Override
	protected ConflictMode resolveConflict(Name target, ItemNode existingElement) {
		try {

			if (existingElement.getInheritedRights().allows(Permission.WRITE)) {
				if (existingElement instanceof LinkedFolder) {
					return ConflictMode.REPLACE;
				} else {
					return ConflictMode.FAIL;
				}
			} else {
				return ConflictMode.FAIL;
			}

		} catch (Exception e) {
			return ConflictMode.FAIL;
		}
	}

	@Override
	protected ConflictMode resolveConflictKey(Name target, ElementKey existingTarget) {
		return ConflictMode.FAIL;
	}
}
