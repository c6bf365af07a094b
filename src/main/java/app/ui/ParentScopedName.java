/*
 * A Command2 created with the given name that also holds a reference to a CommandLineHandler.
 */
package app.ui;

class ParentScopedName extends Command2 {
    final CommandLineHandler parent;

    ParentScopedName(CommandLineHandler handler, String name) {
        super(name);
        this.parent = handler;
    }
}
