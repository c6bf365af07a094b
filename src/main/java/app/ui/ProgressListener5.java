package app.ui;

/**
 * A Refreshable that additionally receives update() calls.
 */
public interface ProgressListener5 extends Refreshable {

    public void update();
}
