/*
 * On any event, under the owner's lock, clears the root node and drops the contacts node and the
 * contacts and groups folders.
 */
package app.ui;

class UnmountListener implements EventHandler2 {
	final RemoteFileSystem owner;

	UnmountListener(final RemoteFileSystem owner) {
		this.owner = owner;
	}

	public void handle(final EventType2 type, final Object source, final Object... args) {
		synchronized (this.owner.lock) {
			RemoteFileSystem.log.debug("Unmounting FSI mounts.");
			this.owner.rootNode.clearAll();
			this.owner.contactsNode = null;
			this.owner.contactsFolder = null;
			this.owner.groupsFolder = null;
		}
	}
}
