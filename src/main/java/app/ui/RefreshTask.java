/*
 * Keeps one ChatRoom refreshed by asking the scheduler to route it, first in the constructor and
 * again on each run. A routed answer arrives in setRelations, which completes the future with the
 * RecordMessage and, if the task is not disposed, queues a RefreshRunnable that schedules the next
 * run. Errors schedule run again after 30000. dispose clears pending under the lock, which makes
 * later runs do nothing and later answers complete with null.
 */
package app.ui;

public class RefreshTask extends ResponseFuture implements Runnable, ArrayedListener {
	private PacketVisitor scheduler;
	private MachineId callback;
	private ChatRoom pending;

	public RefreshTask(ChatRoom session, MachineId callback, PacketVisitor scheduler) {
		this.scheduler = scheduler;
		this.pending = session;
		this.callback = callback;

		this.scheduler.onRoute(this, this.pending.getInviters(), this.callback, this.pending.getKeyCache());
	}

	public synchronized void dispose() {
		super.setResult(null);

		pending = null;
	}

	@Override
	public synchronized void run() {
		if (pending != null)
		{
			pending = pending.copy();
			this.scheduler.onRoute(this, this.pending.getInviters(), this.callback, this.pending.getKeyCache());
		}
	}

	@Override
	public void setRelations(QuotaInfo u, PendingList[] items, RecordMessage list) {
		ElementKey owner = null;
		
		synchronized (this) {
			if (pending == null)
				super.setResult(null);
			else {
				owner = pending.getOwnerKey();

				super.setResult(list);
			}
		}
		
		// Scheduling happens outside the lock and only when the task was not disposed.
		if (owner != null)
			OverdueWatcher.INSTANCE.schedule(0, 2000, new RefreshRunnable(this, list, items));
	}

	@Override
	public void onError(ChainedIOException e) {
		super.onError(e);
		
		OverdueWatcher.INSTANCE.scheduleDelayed(30000, this);
	}

	@Override
	public void onRemoteError(SerializableException r) {
		super.onRemoteError(r);

		OverdueWatcher.INSTANCE.scheduleDelayed(30000, this);
	}
}
