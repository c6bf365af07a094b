/*
 * Shell command that logs in with a username and password, optionally turning on auto-login, then
 * prints the name of the first child of the current root item. Login and lookup failures are
 * printed through the command-line handler instead of propagating.
 */
package app.ui;

import java.io.PrintStream;

class LoginCommand extends ShellCommand {
    final CommandLineHandler errorReporter;

    LoginCommand(CommandLineHandler cl) {
        super();
        this.errorReporter = cl;
    }

    @Override
    public void runCommand(PrintStream console, String[] args) {
        try {
            // Fewer than two arguments prints the usage text and nothing else.
            if (args.length < 2) {
                console.println("Usage: login username password [enableAutoLogin]");
                console.println("The optional argument 'enableAutoLogin' stores your password locally and");
                console.println("enables automatic login. Logout to deactivate autoLogin again.");
            } else {
                // Only an exact third argument "enableAutoLogin" enables it, and the flag is
                // passed as both boolean arguments of LoginRequest.
                boolean enableAutoLogin = args.length > 2 && args[2].equals("enableAutoLogin");
                LoginRequest request = new LoginRequest(args[0], args[1], enableAutoLogin, enableAutoLogin);
                App.getStore().performLogin(request);
                try {
                    console.println("Logged in as " + ItemManager.getCurrentRoot().getChildAt(0).getNameString());
                } catch (ItemException e) {
                    // Wrapping in ErrorEvent sends the item failure through the same report as
                    // login errors below.
                    throw new ErrorEvent(e);
                }
            }
        } catch (ErrorEvent e) {
            errorReporter.printProblem(console, e);
            // The hint is printed after every ErrorEvent, whether it came from the login or from
            // the item lookup.
            console.println("(Spaces \" \" must be written as \"\\ \")");
        } catch (InterruptedException e) {
            errorReporter.printProblem(console, e);
            // Restores the interrupt flag after reporting, so code further up the stack can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
