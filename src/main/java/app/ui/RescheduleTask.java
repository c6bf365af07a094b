/*
 * Runnable that resends the session's item-list request through its scheduler; it is posted after
 * that request failed with an IO error.
 */
package app.ui;

class RescheduleTask implements Runnable{
    final UploadSession session;

    RescheduleTask(UploadSession session){
        this.session = session;
    }

    public void run() {
        session.scheduler.visitItemEnd(session, session.store);
    }
}
