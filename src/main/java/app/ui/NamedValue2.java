/*
 * A Command2 built from a data string that also keeps the CommandLineHandler it belongs to.
 */
package app.ui;

class NamedValue2 extends Command2 {

    NamedValue2(CommandLineHandler handler, String data) {
        super(data);
        this.handler = handler;
    }

    final CommandLineHandler handler;

}
