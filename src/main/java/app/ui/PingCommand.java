/*
 * Shell command that sends one ping to a given address and port through the current network's
 * routing. It prints the response, or a no-answer line when the result is null.
 */
package app.ui;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Shell command that pings a client at a given address and port.
 */
class PingCommand extends ShellCommand {

    final CommandLineHandler handler;
    
    PingCommand(CommandLineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void runCommand(PrintStream p, String[] arg) {
        String nfo = "Usage: ping IP-ADDRESS PORT [TIMEOUT]";
        if (arg.length < 2){
            p.println(nfo);
            p.println("This pings a running Lanladex client and is useful for testing whether portforwaring is correctly configured.");
            return;
        }
        try {
            // Resolving the address may need a name lookup; an unknown host is reported as a
            // problem rather than as a usage error.
            InetAddress ina = InetAddress.getByName(arg[0]);
            Endpoint ep = new Endpoint(ina, Integer.parseInt(arg[1]));
            // The timeout defaults to 500 when the third argument is left out. A port or timeout
            // that is not a number ends in the usage message.
            int timeout = arg.length == 2 ?  500 : Integer.parseInt(arg[2]);
            
            p.println("Sending ping to " + ep);
            PingResponse pr = DataApplication.currentNetwork().getConnection().getRouting().ping(ep, 1, timeout);
            if (pr == null){
                p.println("...no answer.");
            } else {
                p.println("...got answer:");
                p.println(pr.toString());
            }
            
        } catch (NumberFormatException e){
            handler.printInvalidInput(p, e, nfo);
        } catch (UnknownHostException e) {
            handler.printProblem(p, e);
        } catch (InterruptedException e) {
            handler.printProblem(p, e);
            // Sets the interrupt flag again so code further up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (NotConnectedException e) {
            handler.printProblem(p, e);
        }
    }
}
