package app.ui;

/**
 * Hears the changes of stored elements and lets a sync task re-check the sync state of the
 * changed item, if it lies in the task's folder. The check runs on the scheduler, not on the
 * thread that delivers the event.
 */
public class SyncTaskListener implements EventSink {
	private final MonitoredSyncTask task;

	public SyncTaskListener(MonitoredSyncTask task) {
		this.task = task;
	}

	@Override
	public void onEvent(ElementEvent event) {
		KeyPair ref = event.getElementKey() != null ? event.getElementKey()
				: event.getElement() == null ? null : event.getElement().getRef();
		if (ref == null) {
			return;
		}
		OverdueWatcher.runSoon(new Runnable() {
			public void run() {
				Object item = ItemManager.getInstance().getItemRef(ref);
				if (item instanceof AbstractItemNode) {
					AbstractItemNode node = (AbstractItemNode) item;
					try {
						String path = task.buildPath(node);
						if (path != null) {
							task.onFileChanged(path, node);
						}
					} catch (ItemException e) {
						// a deleted item is dropped silently, as SyncTask2 does
						if (!e.isDeleted())
							task.getLogger().warn("changed item not checked: " + e);
					}
				}
			}
		});
	}
}
