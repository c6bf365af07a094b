package app.ui;

/**
 * <code>Runnable</code> to grab the focus in the comment input of the {@link CommentPanel}.
 */
class FocusRunnable implements Runnable 
{
    final CommentPanel owner;
    
    FocusRunnable( CommentPanel owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        // This touches a widget, so it must run on the UI thread.
        this.owner.commentInput.grabFocus();
    }
}
