package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * A {@link ControlListener} which handles resize events.
 * It ensures that in case a resize event is fired again while a resize
 * is still in progress, the resize event is ignored.
 */
class ResizeGuardListener implements ControlListener 
{
    final CommentPanel owner;
    private boolean inProgress;
    
    ResizeGuardListener( CommentPanel owner )
    {
        this.owner = owner;
        this.inProgress = false;
    }

    public void controlResized( ControlEvent e )
    {
        // resizeContent can resize the control and fire this again synchronously. The flag drops
        // those nested events.
        if( !this.inProgress )
        {
            this.inProgress = true;
            owner.resizeContent();
            this.inProgress = false;
        }
    }

    public void controlMoved( ControlEvent e )
    {
        //nothing to do
    }
}
