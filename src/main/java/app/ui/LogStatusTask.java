/*
 * Logs one info line for each mount argument, giving its index and whether the status has the flag
 * at that index.
 */
package app.ui;

import org.slf4j.Logger;

class LogStatusTask implements Runnable {
    final UserLoggedInHandler owner;

    private final String[] names;

    private final Logger logger;

    private final MountOptions status;

    LogStatusTask(UserLoggedInHandler handler, String[] topicNames, Logger logger, MountOptions status) {
        owner = handler;
        this.names = topicNames;
        this.logger = logger;
        this.status = status;
    }

    public void run() {
        // For example, names {"a", "b"} with only flag 0 set log "(0) a: ok" and "(1) b: nok".
        for (int i = 0; i < names.length; ++i)
            logger.info("(" + i + ") " + names[i] + ": " + (status.hasFlag(i) ? "ok" : "nok"));
    }
}
