/*
 * Event carrying a one-byte kind, a creation time taken from System.nanoTime and a duration that
 * stays zero until setDuration is called.
 */
package app.ui;

/**
 * Base class for time stamped events.
 */
public class TimedEvent {

    private byte kind;
    private long timeStamp = System.nanoTime();
    private long duration;

    public TimedEvent(byte kind) {
        this.kind = kind;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public byte getKind() {
        return kind;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

}
