/*
 * Runs an action when the primary mouse button is pressed, but only while the toggle's visibility
 * equals expectedVisible.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownAction
    extends MouseAdapter 
{
    private final VisibleComponent toggle;
    private final boolean expectedVisible;
    private final Action2 action;

    MouseDownAction( VisibleComponent toggle, boolean expectedVisible, Action2 action )
    {
        this.toggle = toggle;
        this.expectedVisible = expectedVisible;
        this.action = action;
    }

    public void mouseDown( MouseEvent e )
    {
        // Button 1 is SWT's primary button, so presses of other buttons are ignored even when the
        // visibility matches.
        if( toggle.isVisible() == expectedVisible && e.button == 1 )
            action.execute();
    }
}
