package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Click listener of the restore all button
 */
class RestoreAllListener2 extends SelectionAdapter {
	final ExportFullPanel owner;

	/**
	 * Constructor.
	 *
	 * @param owner The panel owning the restore table
	 */
	RestoreAllListener2(ExportFullPanel owner) {
		this.owner = owner;
	}

	/**
	 * Records the usage event and starts restoring all.
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {

		// The usage event is built and posted before start(), so a null config, session or account
		// throws here and the restore never begins.
		ActionUsageEvent evt = new ActionUsageEvent(
				Services2.getConfig().getUserId().toLong(),
				"RA-RestoreAll-Execute", false);
		CloudSyncScheduler.scheduleAll(evt);

		owner.restoreTable.start();
	}

}
