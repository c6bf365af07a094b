/*
 * Records when each element key was last marked sent, keyed by its long form. It answers whether a
 * key was sent at all or within a time window.
 */
package app.ui;

import gnu.trove.TLongLongHashMap;

public class ArrivalTimeMap {
    private TLongLongHashMap arrivalTimes = new TLongLongHashMap();

    public synchronized void clear() {
        arrivalTimes.clear();
    }
    boolean wasSentWithin(ElementKey key, long ms) {
        long time = arrivalTimes.get(key.toLong());
        // A missing key reads as 0 and counts as never sent.
        if (time == 0) {
            return false;
        }

        // Sent at 1000 and checked at 1400 gives 400, which is inside a 500 window but not a 300
        // one.
        if (Clock.now() - time < ms) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public String toString() {
        return arrivalTimes.toString();
    }

    public void markSent(ElementKey k) {

        arrivalTimes.put(k.toLong(), Clock.now());
    }



    public boolean wasSent(ElementKey elementKey) {
        return arrivalTimes.contains(elementKey.toLong());
    }
}
