/*
 * Allows limit acquisitions per window (defaults 10 and 60000). Because limit + 1 is stored, with
 * 10 the first ten calls succeed and the eleventh fails unless the window has ended; in that case
 * a new window starts with that call counted as 1.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

public class RateLimiter {
    private AtomicInteger count;
    private long windowEnd;
    private int limit;
    private int windowMillis;

    public RateLimiter() {
        this(10);
    }

    public RateLimiter(int limit) {
        this(limit, 60000);
    }

    public RateLimiter(int limit, int windowMillis) {
        this.limit = limit + 1;
        this.windowMillis = windowMillis;
        count = new AtomicInteger(0);
        windowEnd = Clock.now() + windowMillis;
    }

    public boolean tryAcquire() {
        if (count.incrementAndGet() >= limit) {
            long now = Clock.now();
            if (now > windowEnd) {
                windowEnd = now + windowMillis;
                count = new AtomicInteger(1);
                return true;
            }
            return false;
        }
        return true;
    }

    public int getCount() {
        return count.get();
    }
}
