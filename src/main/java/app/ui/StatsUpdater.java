/*
 * Runs on the shell's thread for RemoteAddressDialog. If the shell is gone, it clears the dialog's
 * shell reference and stops. Otherwise it parses the address text into an Endpoint, replaces the
 * connection's ping address only when the two differ, then shows the reliability with four digits
 * and the round-trip time in milliseconds.
 */
package app.ui;

import java.net.UnknownHostException;

class StatsUpdater implements Runnable {

    private final double reliability;

    private final int roundTripMs;

    StatsUpdater(RemoteAddressDialog outer, double reliability, int rttMs) {
        this.outer = outer;
        this.reliability=reliability;
        this.roundTripMs = rttMs;
    }

    final RemoteAddressDialog outer;

    public void run() {
        // A disposed shell is nulled, so later updaters stop at the null check.
        if (outer.shell == null || outer.shell.isDisposed()) {
            outer.shell = null;
            return;
        }

        try {
            String host = outer.addressText.getText();
            // A leading slash is removed before the text is parsed.
            if (host.startsWith("/")) {
                host = host.substring(1);
            }
            Endpoint ep = new Endpoint(host);
            if (!ep.equals(outer.connection.getPingAddress())) {
                outer.connection.setPingAddress(ep);
            }
        } catch (StringIndexOutOfBoundsException e) {
            // ignore
        } catch (NumberFormatException e) {
            // ignore
        } catch (UnknownHostException e) {
            // ignore
        } catch (QuickRetryException e) {
            // ignore
        }

        outer.reliabilityText.setText(Formatter.formatPercentDigits(reliability, 4));
        outer.rttText.setText(Integer.toString(roundTripMs));
    }

}
