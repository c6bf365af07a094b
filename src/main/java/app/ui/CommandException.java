/*
 * IOException for a failed external command. Its message joins the given text with the directory,
 * the command array as rendered by Arrays.toString, and the return value, and it also keeps these
 * three in fields.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class CommandException extends IOException {

    private File dir;
    
    private String command[];
    
    private int retVal;

    
    public CommandException(File dir, String command[], String message, int retVal) {
        super(new StringBuilder(String.valueOf(message)).append(", dir=").append(dir).append(", command=").append(Arrays.toString(command)).append(", retVal=").append(retVal).toString());
        
        this.dir = dir;
        this.command = command;
        this.retVal = retVal;
    }
    
    
}
