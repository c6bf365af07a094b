/*
 * Thread whose body is a StatusUpdateLoop for the given service, which it also keeps.
 */
package app.ui;

class StatusUpdateThread extends Thread {
    final StatusService fileSystem;

    public StatusUpdateThread(StatusService service) {
        super(new StatusUpdateLoop(service));
        this.fileSystem = service;
    }
}
