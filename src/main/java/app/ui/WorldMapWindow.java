/*
 * Opens a top-level, resizable window that shows the transfer map. openWindow creates a shell on
 * the locator's display and fills it with a WorldMapWindow composite holding one MapCanvas. It
 * then packs the shell to the canvas's 500x500 hint and opens it. The constructor is private, so
 * openWindow is the only way to create one, and the caller receives the shell to manage.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WorldMapWindow extends Composite {


    private WorldMapWindow(Composite parent, TransferStatusManager model) {
        super(parent, SWT.NONE);

        setLayout(new GridLayout(1, false));


        MapCanvas p = new MapCanvas(this, model);
        // No grab flags, so the canvas keeps its 500x500 hint instead of stretching when the
        // window grows.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd.widthHint = 500;
        gd.heightHint = 500;
        p.setLayoutData(gd);
    }


    public static Shell openWindow(TransferStatusManager model) {

        Display display = ServiceLocator.getDisplay();

        // create window
        Shell window = new Shell(display, SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX);
        window.setLayout(new FillLayout());

        // create composite
        new WorldMapWindow(window, model);

        window.setText("World Map and Trace Tool");
        window.pack();
        window.open();
        return window;
    }

}
