/*
 * Runs the blocking FuseMount.mount call on its own thread and, however it ends, releases the
 * lifecycle's mount semaphore so the lifecycle loop can mount again.
 */
package app.ui;

import fuse.FuseMount;

import org.slf4j.LoggerFactory;

class FuseMountTask implements Runnable {

    final FuseLifecycle owner;

    FuseMountTask(final FuseLifecycle owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            org.slf4j.Logger fuseLog = LoggerFactory.getLogger(FuseMount.class);
            FuseMount.mount(this.owner.getMountArgs(), this.owner.getOwner(), fuseLog);
        } catch (Exception e) {
            this.owner.log.info("failed to mount fuse drive", e);
        } finally {
        	this.owner.log.info("Examplebox drive unmounted.");
            this.owner.mountSemaphore.release();
        }
    }
}
