/*
 * Closes the given shell and then disposes it whenever this listener receives a selection event.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class ShellCloseListener
    extends SelectionAdapter 
{
    private final Shell shell;

    ShellCloseListener( Shell shell )
    {
        this.shell = shell;
    }

    public void widgetSelected( SelectionEvent e )
    {
        shell.close();
        // close() sends an SWT.Close event that listeners can veto, so disposing afterwards still
        // releases the shell.
        shell.dispose();
    }
}
