/*
 * Shell command that writes the first argument as the temp path into the settings database, saves
 * it and prints the temp directory now in effect. Without an argument it only prints usage. An
 * IOException from writing or saving goes to the CommandLineHandler.
 */
package app.ui;

import java.io.IOException;
import java.io.PrintStream;

class SetTempPathCommand extends ShellCommand {

    final CommandLineHandler errorHandler;

    @Override
    public void runCommand(PrintStream out, String param[]) {
        if(param.length == 0) {
            out.println("Usage: setTempPath PATH");
            out.println("Alternatively, you can specify the temp path in lanladex.cfg (e.g. temppath=/home/temp)");
            out.println("Note that the settings in lanladex.cfg takes precedence over the one set with 'setTempPath'.");
        } else {
            try {
                Database database = Settings2.get().getWriter();
                // Only param[0] is used; further arguments are ignored.
                database.getSettings().setTempPath(param[0]);
                database.save();
                // Prints the directory the index reports, which can differ from param[0] because
                // the config file setting takes precedence.
                out.println((new StringBuilder("Temp path is now ")).append(Settings2.get().getIndex().getTempDir()).toString());
                out.println("Alternatively, you can specify the temp path in lanladex.cfg (e.g. temppath=/home/temp)");
                out.println("Note that the settings in lanladex.cfg takes precedence over the one set with 'setTempPath'.");
            }
            catch(IOException e) {
                errorHandler.printProblem(out, e);
            }
        }
    }

    SetTempPathCommand(CommandLineHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
