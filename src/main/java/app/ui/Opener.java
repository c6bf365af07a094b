/*
 * Pairs a display label with a command prefix; readText returns the label and writeText runs the
 * command.
 */
package app.ui;

import java.io.IOException;

public class Opener implements TextStore {

    private String[] command;
    private String label;

    public Opener(String[] command, String label) {
        this.command = command;
        this.label = label;
    }

    public String readText() {
        return label;
    }

    public void writeText(String arg) throws IOException {
        // Appends arg to the prefix: [open, -a, App] plus "/x.pdf" runs open -a App /x.pdf without
        // waiting for it.
        String[] ping = new String[command.length + 1];
        System.arraycopy(command, 0, ping, 0, command.length);
        ping[command.length] = arg;
        Runtime.getRuntime().exec(ping);
    }

}
