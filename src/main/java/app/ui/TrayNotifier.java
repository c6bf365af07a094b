/*
 * Shows a Notification2's message as a balloon tooltip and calls notification.activate when the
 * tooltip is selected or default-selected. show uses the display's first shell, or creates a new
 * shell when there is none or it is disposed; only in that case does TipDisposeListener close the
 * shell after the tooltip goes. On a Tray anchor the tooltip is attached to the first tray item;
 * on any other anchor it is placed below the control. A null message shows nothing.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.Widget;

public class TrayNotifier extends SelectionAdapter {

    private Shell shell;

    private final Widget anchor;

    final Notification2 notification;

    private ToolTip toolTip;

    public TrayNotifier(Widget anchor, Notification2 notification) {
        this.anchor = anchor;
        this.notification = notification;
    }

    final Shell getShell() {
        return shell;
    }

    public void show() {
        String message = notification.getMessage();
        boolean shellCreated = false;

        if (message != null) {
            Shell[] appShells = anchor.getDisplay().getShells();

            // The first shell the display returns is used as the tooltip's parent.
            shell = (appShells.length == 0) ? null : appShells[0];

            if (shell == null || shell.isDisposed()) {
                shellCreated = true;
                shell = new Shell();

            }

            toolTip = new ToolTip(shell, SWT.ICON_INFORMATION | SWT.BALLOON);
            if (shellCreated) {
                toolTip.addDisposeListener(new TipDisposeListener(this));
            }
            toolTip.addSelectionListener(new CheckToggleListener(this));
            toolTip.setText(notification.getTitle());
            toolTip.setMessage(message);
            if (anchor instanceof Tray) {
                Tray tray = (Tray) anchor;
                // With no tray items, show returns here, so the tooltip is never made visible.
                if (tray.getItemCount() == 0) {
                    return;
                }
                tray.getItem(0).setToolTip(getToolTip());
            }
            else {
                toolTip.setLocation(getTipLocation());
            }
            toolTip.addSelectionListener(this);
            toolTip.setAutoHide(true);
            toolTip.setVisible(true);
        }
    }

    private ToolTip getToolTip() {
        return toolTip;
    }

    /**
     * For a Control, the point lies 10 pixels right of its left edge at its bottom, converted from
     * the parent's coordinates to display coordinates; bounds x=50, y=20, height=30 give parent
     * point (60, 50). Any other anchor gets the fixed point (200, 200).
     */
    private Point getTipLocation() {
        Point loc;
        if (anchor instanceof Control) {
            Control c = (Control) anchor;
            Rectangle r = c.getBounds();
            loc = c.getParent().toDisplay(r.x + 10, r.y + r.height);
        }
        else {
            loc = new Point(200, 200);
        }
        return loc;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        notification.activate();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        notification.activate();
    }

    /**
     * Does nothing if show never created a tooltip or the tooltip is already disposed.
     */
    public void dispose() {
        if (toolTip != null && !toolTip.isDisposed()) {
            toolTip.dispose();
        }
    }

}
