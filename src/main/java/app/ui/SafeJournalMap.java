package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper class for ObjectMap implementations that handles exceptions on
 * get/put/remove: wrapped exceptions are ignored, file storage exceptions are
 * rethrown as RuntimeException and all others are only logged.
 * 
 */
public class SafeJournalMap {

    private static final Logger log = LoggerFactory
            .getLogger(SafeJournalMap.class);

    private final ObjectMap map;

    public SafeJournalMap(ObjectMap impl) {
        this.map = impl;
    }

    /**
     * Wrapped exceptions are dropped silently, file storage failures become unchecked, and
     * everything else is only logged.
     */
    public void handleError(JournalException e) {
        // special declared exceptions
        if (e instanceof WrappedJournalException) {
            return;
        } else if (e instanceof FileStorageException) {
            throw new RuntimeException(e);
        }

        // Logged with an empty message, so the stack trace is the only detail.
        log.error("", e);
    }

    public Object get(Object key) {
        try {
            return map.get(key);
        } catch (JournalException e) {
            handleError(e);
            // A null result can mean either a missing key or a failed read.
            return null;
        }
    }

    public void put(Object key, Object val) {
        try {
            map.put(key, val);
        } catch (JournalException e) {
            handleError(e);
        }
    }

    public void remove(Object key) {
        try {
            map.remove(key);
        } catch (JournalException e) {
            handleError(e);
        }
    }

    public void flush() {
        // Not guarded; any unchecked exception from the map passes through.
        map.flush();
    }

}
