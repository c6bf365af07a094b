/*
 * Drives the notifications view. It owns a NotificationContainer, listens to a RelationHandler and
 * to the app's reader, and replays the reader panel's events into the container. Incoming
 * responses and file events are added to the container and, once the ready flag is set, announced
 * with notifyDone(false). refresh swaps in a new container and replays every event, while onList
 * replays only the given list.
 */
package app.ui;

import java.util.ArrayList;

public class NotificationsPage extends FolderSource implements ResponseListener, ReplyHandler, ResultCallback3, SyncCallback2 {
	private final NotificationQueue notificationSource;
	private NotificationContainer container;
	private final RelationHandler relationHandler;
	private boolean ready;

	public NotificationsPage() throws AccessDeniedException {
		this(new NotificationContainer());
	}

	public NotificationsPage(NotificationContainer cont) throws AccessDeniedException {
		super(Messages2.getString("NotificationContext.0")); //$NON-NLS-1$
		container = cont;
		// ready stays false while the constructor replays existing events, so events added during
		// the replay do not each call notifyDone.
		ready = false;

		relationHandler = new RelationHandler();
		relationHandler.addListener(this);
		// Loads the relation groups into the container before any events are replayed.
		onSyncStart();
		FolderView mc = App.getInstance().getReader();
		mc.addHandler(this);
		notificationSource = mc.createPanel();
		notificationSource.forEachEvent(this);
		ready = true;
	}

	@Override
	public String getUrl() {
		return "app.example/new";
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public ViewSnapshotBase getNodeInfo() {
		return new NotificationsPageNode(getTitle(), container);
	}

	@Override
	public synchronized ContainerProvider getSource() {
		return container;
	}

	@Override
	public void refresh() {
		ready = false;
		// The old container is replaced rather than cleared, so a node that captured it earlier
		// through getNodeInfo keeps the old object.
		container = new NotificationContainer();
		notificationSource.forEachEvent(this);
		ready = true;
		// Reloads the relation groups into the new container and issues a single notifyDone after
		// the replay.
		onSyncStart();
	}

	@Override
	public void dispose() {
		super.dispose();
		relationHandler.removeListener(this);
		App.getInstance().getReader().removeHandler(this);
	}

	@Override
	public Perspective getFileSource() {
		return Perspective.NEWS;
	}

	@Override
	public ViewType getKind() {
		return ViewType.NOTIFICATION_HOME;
	}

	public void onResult(SyncElement source, EventType type, Object payload) {
	}

	public void onReady() {
	}

	public void onResponse(Link6 parent, Notification notification) {
		container.addNotification(parent, notification);
		if (ready)
			notifyDone(false);
	}

	public void onEvent(AbstractNode folderRef, ExtendedRecord2 dataRef, Notification notification) {
		container.addFileNotification(folderRef, dataRef, notification);
		if (ready)
			notifyDone(false);
	}

	public void onList(ArrayList lst) {
		ready = false;
		notificationSource.forEachEventIn(this, lst);
		ready = true;
		notifyDone(false);
	}

	public void onReplies(Notification... replies) {
	}

	public void onSyncStart() {
		container.initContainers(relationHandler);
		notifyDone(false);
	}

	public void onSyncResult(ElementKey item, Relation other) {
	}

	@Override
	public FolderSource getChild(String expression, byte type) throws AccessDeniedException {
		// The search is limited to users that currently have comment or file notifications.
		return new LocalSearchContext(expression, Perspective.FRIENDS, type, container.getNotifiedUsers());
	}

}
