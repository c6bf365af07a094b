/*
 * Command2 subclass that carries its message together with the CommandLineHandler it was made for.
 */
package app.ui;

class TaggedException extends Command2 {
    final CommandLineHandler handler;

    TaggedException(CommandLineHandler commandLineHandler, String msg) {
        super(msg);
        this.handler = commandLineHandler;
    }

}
