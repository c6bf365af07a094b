package app.ui;

/**
 * Starts with 3 attempts, spaced at least 5 seconds apart.
 */
public class ConnectionAttempt {
    private final RecipientMessage connection;
    private int attempts;
    private long lastAttempt = 0;

    private final Address target;

    public ConnectionAttempt(RecipientMessage connection, Address target) {
        assert connection != null;
        assert target != null;

        this.connection = connection;
        this.target = target;
        attempts = 3;
    }

    /**
     * Check whether another send attempt can be scheduled.
     * @see #recordAttempt()
     */
    boolean canAttempt() {
        if (attempts > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once 5 s have passed since the last attempt. Because lastAttempt starts at 0, a new
     * attempt is expired at once.
     */
    public boolean isExpired() {
        if (timeLeft() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compute how many milliseconds must still elapse before we can make another attempt.
     * A negative result means that a send should be scheduled immediately.
     */
    long timeLeft() {
        long now = Clock.now();
        // Example: a last attempt at 1000 ms with now at 3000 ms leaves 3000 ms.
        return lastAttempt + 5 * 1000 - now;
    }

    /**
     * Signal registration of a retry.
     */
    void recordAttempt() {
        attempts--;
        lastAttempt = Clock.now();
    }

    public Address getTarget() {
        return target;
    }

    public RecipientMessage getConnection() {
        return connection;
    }

    /**
     * Create a new retry for the connection that this retry is about, but with a specific
     * address to send it to.
     */
    ConnectionAttempt retryWith(Address target) {
        // The new attempt gets a duplicated connection and starts again with 3 tries.
        RecipientMessage recipient = (RecipientMessage) connection.copy();
        return new ConnectionAttempt(recipient, target);
    }

    /**
     * Give up immediately.
     */
    void exhaust() {
        attempts = 0;
    }

    boolean isExhausted() {
        if (attempts == 0) {
            return true;
        } else {
            return false;
        }
    }
}
