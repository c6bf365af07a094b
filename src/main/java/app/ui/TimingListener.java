/*
 * Receives per-request timing: request codes, total duration and the part after sending.
 */
package app.ui;

public interface TimingListener {
    void record(byte delegateCode, byte type, int duration, int waitTime);
}
