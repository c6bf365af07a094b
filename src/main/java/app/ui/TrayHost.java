package app.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The desktop platform's part of the user interface: the application menu bar and tray icon, the
 * hidden window that owns them, the language the host prefers and the parent for dialogs.
 * ServiceLocator.getService(TrayHost.class) gives the platform's one.
 */
public interface TrayHost {

    /** Sets the default locale to the host's preferred language among those the program offers. */
    void ensureLanguageSet();

    /** Called once the display exists: builds the platform's menu bar and tray icon. */
    void notifyInitializedGui(Display display);

    void initTray(Display display);

    void initBarIcon(Display display);

    /** Brings the platform's hidden window forward so that the menu bar is the program's. */
    void activatHidden();

    /** The shell to parent dialogs on when no window of the program is open, or null. */
    Shell getDefaultParent();

    void disableSystemMenuEntries();
}
