package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Delegate class responsible of handling the restart of the application. 
 */
public class Restarter {

    /**
     * Restarts the current application.
     */
    public static void restartApplication(IApplicationInfo profile, String[] args) throws IOException {
        String currentExec = profile.getProperty("starter");
        // The stored starter is reused only if it names an existing file; otherwise the path is
        // recomputed and saved; an interrupt while recomputing aborts the restart.
        if (currentExec == null || !(new File(currentExec)).isFile()) {
            
            try {
                FileActions fileActions = ServiceLocator
                        .getService(FileActions.class);
                currentExec = fileActions.getStarterPath(profile, false);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted while resolving starter path");
            }
            profile.saveProperty("starter", currentExec);

        }

        try {
            // The running instance's socket is stopped before the new process is launched.
            profile.stopInstanceSocket();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        String commandToRun = currentExec;
        // The executable comes first and the arguments follow unchanged, e.g. args {"-a","b"} give
        // {exec,"-a","b"}.
        String[] commands = new String[args.length + 1];
        commands[0] = commandToRun;

        /* Create string commandToRun */
        String message = commandToRun;
        // Builds a space-joined copy of the command line used only for the log line.
        Iterator iter = Arrays.asList(args).iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            message += " " + element;
        }
        System.out.println("Restarting, command: " + message);

        System.arraycopy(args, 0, commands, 1, args.length);
        // The new process starts in the executable's parent directory.
        Runtime
                .getRuntime()
                .exec(commands, null,
                        (new File(commandToRun)).getParentFile());
    }

}
