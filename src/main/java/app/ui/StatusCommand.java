/*
 * Prints the user's connection status, read from a new StatusMonitor on the current network on
 * each run; arguments are ignored.
 */
package app.ui;

import java.io.PrintStream;

class StatusCommand extends CommandBase {
    final CommandLineHandler handler;

    StatusCommand(CommandLineHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void runCommand(PrintStream out, String[] args) {
        ConnectionState status = new StatusMonitor(DataApplication.currentNetwork()).getStatus();
        out.print("Your status: ");
        // A state without a case prints only the prefix, with no line end.
        switch (status) {
        case OFFLINE:
        // Connecting is reported as offline too.
        case CONNECTING:
            out.println("Offline");
            break;
        case ONLINE:
            out.println("Online");
            break;
        case SERVER_ONLY:
            out.println("DHT is not available - trading is not possible!");
            break;
        }
    }

}
