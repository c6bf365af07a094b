/*
 * Opens a child shell showing the connection's ping address in an editable text, with round-trip
 * time and reliability values below it. The dialog registers itself as a RateMonitor listener.
 * Each onUpdate posts a StatsUpdater through ServiceLocator.runAsyncIfAlive on the shell, and that
 * updater applies any edited address and refreshes both values.
 */
package app.ui;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RemoteAddressDialog implements RateListener {

    public RemoteAddressDialog(Shell shell, RateMonitor connection) {
        this.connection = connection;
        this.shell = new Shell(shell);
        this.shell.setData(this);
        // Four equal-width columns hold the labelled text rows.
        this.shell.setLayout(new GridLayout(4, true));

        addressText = WidgetFactory.createLabeledText(this.shell, "Address:", connection.getPingAddress().toString());

        rttText = WidgetFactory.createLabeledValueText(this.shell, "Round Trip Time:");
        reliabilityText = WidgetFactory.createLabeledValueText(this.shell, "Reliability:");
        this.shell.pack();

        // The listener is added only after every text field exists, because updates read them.
        connection.addListener(this);
    }

    public void onUpdate(double rate, int rttMs) {
        ServiceLocator.runAsyncIfAlive(shell, new StatsUpdater(this, rate, rttMs));

    }

    Shell shell;

    Text addressText;

    Text reliabilityText;

    Text rttText;

    RateMonitor connection;

    public void open() {
        shell.open();
    }

}
