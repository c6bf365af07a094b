/*
 * Receives RateMonitor's smoothed success rate, which stays between 0 and 1, and its average
 * round-trip time.
 */
package app.ui;

public interface RateListener {
    void onUpdate(double rate, int avgRtt);
}
