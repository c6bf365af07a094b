package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The host's desktop services: opening web addresses and files, revealing files, file type icons,
 * the clipboard, notices and the dock. ServiceLocator.getService(ExternalBrowser.class) gives the
 * platform's one.
 */
public interface ExternalBrowser {

    /** Opens a web address (or a mailto: address) in the host's browser or mail program. */
    void openUrl(Display display, String url);

    /**
     * Opens a location typed or clicked by the user; unless forceHttp is set, one without a
     * scheme is taken as an http address.
     */
    void openLocation(Display display, String location, boolean forceHttp);

    /** Opens a local path with its program, or any other string as a link. */
    void openPath(Display display, String path);

    /** Shows the folder that holds the local path. */
    void showInFolder(Display display, String path);

    /** Puts the text on the clipboard. */
    void copyText(Display display, String text);

    /** Tells the user something; error picks the error look. */
    void show(Display display, String message, boolean error);

    /** The host's icon for a file type or file, at the given size; the caller disposes it. */
    Image getIconImage(Display display, String type, int size);

    /** True when the host has an icon of its own for the file at path. */
    boolean hasIcon(String path);

    /** True when a program of the host opens files with the extension. */
    boolean handlesExtension(String extension);

    boolean isBundle(String path);

    /** Draws the user's attention to the program (the dock icon bounces). */
    void bounceDock();
}
