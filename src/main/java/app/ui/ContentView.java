/*
 * Recents view over a group folder that listens to the session's file store and tells its listener
 * about each sync start; snapshot captures it as a ContentViewState.
 */
package app.ui;

public class ContentView extends AbstractRecentsContext implements SyncCallback2 {
	private RelationManager registration;

	public ContentView(GroupFolder folder, ViewType kinds, Perspective source) {
		super(folder, source, kinds);
		try {
			registration = Services2.getConfig().getSession().getFileStore();
			// When not logged in, registration stays null and dispose skips removal.
			registration.addListener(this);
		} catch (NotLoggedInException e) {
		}
	}

	@Override
	protected void dispose() {
		if (registration != null)
			registration.removeListener(this);
		super.dispose();
	}

	public ContentViewState snapshot() {
		return new ContentViewState(getKind(), getTitle(), getShortcutTarget().getKey(), getFileSource());
	}

	@Override
	public void onSyncStart() {
		if (getListener() != null)
			getListener().accept(this);
	}

	@Override
	public void onSyncResult(ElementKey key, Relation relation) {
	}

	@Override
	public ViewSnapshotBase getNodeInfo() {
		return snapshot();
	}
}
