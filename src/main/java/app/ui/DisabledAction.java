package app.ui;

/**
 * A disabled pseudo action.
 * Used as a place holder. 
 */
class DisabledAction extends Action2
{
    @Override
    protected boolean checkEnabled()
    {
        return false;
    }

    /**
     * Does nothing, even when reached through executeInBackground, which skips the enablement
     * check.
     */
    @Override
    protected void doAction(Selection selection, int accelerator)
    {
        // unused
    }
}
