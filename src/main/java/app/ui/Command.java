/*
 * Named action that can be run: a display name plus an execute method with no result.
 */
package app.ui;

public interface Command {
    String getCommandName();

    void execute();
}
