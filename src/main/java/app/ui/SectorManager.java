package app.ui;

/**
 * Places or lifts a block (restriction, see Request) on the content of an element, e.g. an admin
 * blocking a private group (BlockGroupAction): a RestrictionMessage of the blob service, sent on
 * the element store's session (the packet's service code routes it). The listener hears
 * onStopped once the block is in place, or the error.
 */
public class SectorManager {

	private final MessageExecutor executor;

	public SectorManager(MessageExecutor executor) {
		this.executor = executor;
	}

	public void sendRequest(final StoppedListener listener, final ElementKey target, final Request request, Signature originator) {
		executor.inner.send(new RestrictionMessage(target, request, originator), listener);
	}
}
