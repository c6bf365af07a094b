/*
 * Runs an action's doAction on its own thread with the selection and argument captured at
 * construction. It skips the enabled check and shows failures as ErrorEvents, as performAction
 * does.
 */
package app.ui;

class ActionThread extends Thread
{
    private final Selection selection;

    final Action2 action;

    private final int argument;

    ActionThread(Action2 action, int argument)
    {
        this.action = action;
        this.argument = argument;
        // Copied now, so later selection updates do not affect this run.
        this.selection = action.selection;
    }

    public void run()
    {
        try
        {
            try
            {
                action.logActionUsage();
                // Interrupts and task aborts end the run silently; StoreException2 escapes the
                // thread.
                action.doAction(selection, argument);
            }
            catch (NotFoundException e)
            {
                throw action.wrapException(e);
            }
            catch (ClientException e)
            {
                throw action.wrapException(e);
            }
            catch (TaskAbortException e)
            {
                // Silently ignore
            }
            catch (ErrorEvent e)
            {
                throw e;
            }
            catch (InterruptedException e)
            {
                // Silently ignore
            }
            catch (StoreException2 e)
            {
                throw e;
            }
            catch (Throwable e)
            {
                Action2.log.error("", e);
                throw action.wrapException(e);
            }
        }
        catch (ErrorEvent e)
        {
            action.showError(e);
        }
    }
}
