package app.ui;

/**
 * Installer failure for the MacFuse component, carrying the underlying cause.
 */
public class MacFuseException
extends InstallerException {
    public MacFuseException(Throwable throwable) {
        super("MacFuse", throwable);
    }
}
