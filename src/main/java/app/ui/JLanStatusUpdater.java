/*
 * Fills each share state of a JLanStatusFacade from the MountOptions flag with the same index, one
 * set call per share.
 */
package app.ui;

class JLanStatusUpdater implements Runnable {

	final JLanStatusFacade owner;
	private final MountOptions source;

	JLanStatusUpdater(JLanStatusFacade owner, MountOptions source) {
		this.owner = owner;
		this.source = source;
	}

	public void run() {
		for (int i = 0; i < owner.shareNames.length; i++)
			owner.set(i, source.hasFlag(i));
	}
}
