/*
 * Shell and API command that writes a bind address into the transfer settings and saves the
 * configuration. execute takes the address from request item 1, while runCommand takes the first
 * command-line argument. A rejected address surfaces as a CommandExecutionException, which
 * runCommand prints.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;
import java.net.UnknownHostException;

class SetBindAddressCommand extends ShellCommand
{
    final CommandLineHandler dispatcher;
    private final StateStore config;

    SetBindAddressCommand( CommandLineHandler cli, String commandString, StateStore config )
    {
        super( commandString );
        dispatcher = cli;
        this.config = config;
    }

    @Override
    public ApiMessage execute( ApiMessage request ) throws CommandExecutionException, InterruptedException
    {
        // Item 1 of the request must be a String; the reply is an empty message.
        setBindAddress( config, ( String )request.getItem( 1 ));
        return new ApiMessage();
    }

    @Override
    public void runCommand( PrintStream out, String args[] )
    {
        // Without an argument only the usage line is printed and nothing changes.
        if( args.length < 1 ) {
            out.println( "Usage: setBindAddress address" );
        } else {
            try
            {
                // Only the first argument is used; extra ones are ignored.
                setBindAddress( config, args[0] );
            }
            catch( CommandExecutionException e )
            {
                dispatcher.printProblem( out, e );
            }
        }
    }

    private void setBindAddress( StateStore config, String address ) throws CommandExecutionException
    {
        try
        {
            // If setting the address throws, save is never reached, so nothing is persisted.
            config.getWriter().getTransferSettings().setBindAddress( address );
            config.getWriter().save();
        }
        catch( UnknownHostException e )
        {
            // Wrapped so both entry points report the problem through their own channel.
            throw new CommandExecutionException( e );
        }
    }
}
