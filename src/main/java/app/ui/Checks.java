package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Gives a new shell the program's window icon when it has none of its own.
 */
public final class Checks {

    private static ImageHandle icon;

    private Checks() {
    }

    /** Sets the program icon on the shell unless it already has an image; null is ignored. */
    public static synchronized void setDefaultImage(Shell shell) {
        if (shell == null || shell.isDisposed() || shell.getImage() != null) {
            return;
        }
        if (icon == null) {
            icon = new ImageLoader(Flags.restoreMode ? "cloudbox/CloudboxIcon_48.png" : "logo/lanladex_48.png").load();
        }
        shell.setImage(icon.getImage());
    }
}
