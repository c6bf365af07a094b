/*
 * Prints the optional banner, the registry's key count, then each command's alias and its
 * tab-indented help in key order, skipping any command named command-out.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Collection;

class HelpAllCommand extends ShellCommand {
    final CommandRegistry registry;
    private final String banner;

    HelpAllCommand(CommandRegistry registry, String name, String banner) {
        super(name);
        this.registry = registry;
        this.banner = banner;
    }

    @Override
    public String getAlias() {
        return getName();
    }

    @Override
    public String getHelp() {
        return "Prints all available help messages.";
    }

    @Override
    public void runCommand(PrintStream stream, String[] args) {
        if (banner != null) {
            stream.println(banner);
        }
        // The count covers every key, so the help aliases are counted, and each of them is also
        // printed.
        stream.println("The following " + registry.commands.size() + " commands are available:");
        for (Object key : registry.commands.values()) {
            Command2 cmd = (Command2)key;
            if (!"command-out".equals(cmd.getName())) {
                stream.println(cmd.getAlias());
                stream.println("\t" + cmd.getHelp().replace("\n", "\n\t") + "\n");
            }
        }
    }
}
