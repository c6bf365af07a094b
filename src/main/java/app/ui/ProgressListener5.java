package app.ui;

/**
 * A ControlListener2 that additionally receives update() calls.
 */
public interface ProgressListener5 extends ControlListener2 {

    public void update();
}
