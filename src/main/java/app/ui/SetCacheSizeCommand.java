/*
 * Shell command that parses an amount and a unit from its first two arguments, trims the host file
 * cache to that size and prints the new size.
 */
package app.ui;

import java.io.IOException;
import java.io.PrintStream;

class SetCacheSizeCommand extends ShellCommand
{
    
    final CommandLineHandler owner;
    
    SetCacheSizeCommand( CommandLineHandler owner )
    {
        this.owner = owner;
    }

    @Override
    public void runCommand( PrintStream out, String[] params )
    {
        // With fewer than two arguments only the usage text is printed; arguments after the second
        // are ignored.
        if (params == null || params.length < 2)
        {
            printUsage( out );
            return;
        }
        
        try
        {
            // The two arguments are joined with a space, so "10" and "GB" are parsed as "10 GB".
            long size = Formatter.parseSize( params[0] + " " + params[1] );
            Services2.getHost().getFileCache().trimTo( size );
            
            out.println( "New Cache size: " + Formatter.formatSize( size ) );
        }
        catch ( NumberFormatException e )
        {
            // A parse failure shows the usage text; a failure to apply the size also reports the error.
            printUsage( out );
        }
        catch ( IOException e )
        {
            // The error message is printed before the usage text.
            out.println( "Failed to set cache size: " + e.getMessage() );
            printUsage( out );
        }
    }

    private void printUsage( PrintStream out )
    {
        out.println( "Usage: setCacheSize AMOUNT UNIT" );
        out.println( "Example: setCacheSize 10 GB" );
    }

}
