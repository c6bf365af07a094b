/*
 * Flushes a SubscriptionManager's pending submissions once, from a scheduled thread. Under the
 * manager's monitor it checks for pending work, submits the consumptions through a newly created
 * PairSender with the stored signature, and logs serialization or I/O failures instead of
 * rethrowing them. Refresher.dispose schedules it after detaching the job.
 */
package app.ui;

import java.io.IOException;

class DisposeTask implements Runnable
{
    DisposeTask(final Refresher owner, final SubscriptionManager job, final Signature context) {
        this.owner = owner;
        this.job = job;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            synchronized (this.job) {
                if (this.job.hasPendingSubmissions()) {
                    final PairSender pairSender = new PairSender(SharedProxyManager.getInstance());
                    try {
                        this.job.submitConsumptions(pairSender, this.context);
                    }
                    catch (SerializableException ex) {
                        Refresher.log.error("", ex);
                    }
                    catch (IOException ex2) {
                        Refresher.log.error("", ex2);
                    }
                    finally {
                        // The sender is shut down whether submission succeeds or fails.
                        pairSender.shutdown();
                    }
                }
            }
        }
        catch (InterruptedException ex3) {
            // Restores the interrupt flag so the running thread still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    final Refresher owner;
    private final SubscriptionManager job;
    private final Signature context;
}
