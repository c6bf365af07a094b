/*
 * While its Refresher is not disposed, requests a ROOT_NINE refresh and reruns itself every 600000
 * ms.
 */
package app.ui;

class RefreshHeartbeat implements Runnable
{
    RefreshHeartbeat(final Refresher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.isDisposed) {
            this.owner.scheduleRefresh(ElementKey.ROOT_NINE);
            OverdueWatcher.INSTANCE.scheduleDelayed(600000L, this);
        }
    }

    final Refresher owner;
}
