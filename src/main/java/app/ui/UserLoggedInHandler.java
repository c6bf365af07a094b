/*
 * Login event handler that DirectAccessManager.start registers. On each event it reads the mount
 * options and the logger from the manager's service, and schedules a LogStatusTask to log them
 * after 5,000 ms.
 */
package app.ui;

import org.slf4j.Logger;

class UserLoggedInHandler implements EventHandler2 {
    final DirectAccessManager owner;

    UserLoggedInHandler(DirectAccessManager manager) {
        owner = manager;
    }

    public void handle(EventType2 type, Object source, Object... params) {
        // Reads owner.directAccess without a check, so the service must exist when the event
        // arrives.
        MountOptions status = owner.directAccess.getMountOptions();
        String[] topics = status.getMountArgs();
        Logger logger = owner.directAccess.getLogger();
        OverdueWatcher.INSTANCE.scheduleDelayed(5000, new LogStatusTask(this, topics, logger, status));
    }
}
