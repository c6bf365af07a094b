/*
 * Runnable calling persist on the manager's replicator; Session3 schedules it at login.
 */
package app.ui;

class UpdateTask4 implements Runnable {
    final Session3 session;

    UpdateTask4(Session3 session) {
        this.session = session;
    }

    public void run() {
        Services2.getManager().getReplicator().persist();
    }
}
