/*
 * Shell command that logs out of the store and prints a confirmation line.
 */
package app.ui;

import java.io.PrintStream;

class LogoutCommand extends ShellCommand {
  final CommandLineHandler errorHandler;

  LogoutCommand(CommandLineHandler errorHandler) {
    this.errorHandler = errorHandler;
  }

  @Override
  public void runCommand(PrintStream out, String[] args) {
    try {
      App.getStore().logout();
      out.println("Logged out");
    } catch (InterruptedException e) {
      // Restores the interrupt flag before printing the problem, so code further up can still see
      // it.
      Thread.currentThread().interrupt();
      errorHandler.printProblem(out, e);
    }
  }
}
