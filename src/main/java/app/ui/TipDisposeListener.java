/*
 * When the tooltip is disposed, schedules a ShellCloser2 on the notifier shell's display with
 * asyncExec, so that it runs after the dispose event has been handled; TrayNotifier adds this
 * listener only when it created the shell itself.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TipDisposeListener implements DisposeListener {

    TipDisposeListener(TrayNotifier tip) {
        this.tip = tip;
    }

    final TrayNotifier tip;

    public void widgetDisposed(DisposeEvent e) {
        tip.getShell().getDisplay().asyncExec(new ShellCloser2(this));
    }
}
