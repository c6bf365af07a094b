package app.ui;

/**
 * Consumer thread. Keeps expiring queued operations until the backlog is stopped.
 */
class BacklogHarvesterThread extends Thread {

    final OperationBacklog backlog;

    BacklogHarvesterThread(OperationBacklog backlog, String name) 
    {
        super(name);
        this.backlog = backlog;
    }

    @Override
    public void run() 
    {
        OperationBacklog.log.info("starting operation backlog consumer");
        try {
            // stopped is checked between rounds only. An interrupt during a wait ends the loop.
            while (!backlog.stopped) {
                backlog.expireOperations();
            }
        } catch (InterruptedException ex) {
            // clear interrupted state
            interrupted();
        }
        OperationBacklog.log.info("stopping operation backlog consumer");
    }

}
