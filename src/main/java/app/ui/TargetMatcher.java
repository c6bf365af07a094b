/*
 * Placer variant that locks a file element as a target when its schema equals the given target
 * name, and defers every other element to FolderPlacer.
 */
package app.ui;

class TargetMatcher extends FolderPlacer {
	private final Name target;
	final AddFileTransaction owner;

	TargetMatcher(AddFileTransaction owner, Name name, ElementKey y, Name target) {
		super (name, y);
		this.owner = owner;
		this.target = target;
	}
	
	

	@Override
	public LockMode getLockMode(Element2 dr) {
		if (dr instanceof FileElement && ((FileElement) dr).schema().equals(target)) 
			return LockMode.TARGET;
		else
			return super.getLockMode(dr);
	}
}
