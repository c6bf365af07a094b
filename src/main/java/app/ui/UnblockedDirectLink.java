/*
 * DirectLink that never reports itself blocked, whatever its node says.
 */
package app.ui;

public class UnblockedDirectLink extends DirectLink {

	public UnblockedDirectLink(Folder2 parent, ExtendedRecord2 link) {
		super(parent, link);
	}

	@Override
	public boolean isBlocked() {
		return false;
	}
}
