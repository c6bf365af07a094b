package app.ui;

/**
 * The segment cannot grow any further.
 */
public class SegmentFullException extends Exception {

    public SegmentFullException() {
    }
}
