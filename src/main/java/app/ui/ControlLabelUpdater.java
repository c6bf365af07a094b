/*
 * Keeps a small label placed beside an anchor control each time that control is moved or resized.
 * Both events run the same update, so the label follows every change in the anchor's geometry. The
 * label is hidden instead when the toggle's visibility differs from expectedVisible or when the
 * enabled check fails.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class ControlLabelUpdater
    extends ControlAdapter 
{
    private final VisibleComponent toggle;
    private final boolean expectedVisible;
    private final Action2 enabledCheck;
    private final Label label;
    private final Control anchor;
    private final int alignFlags;

    ControlLabelUpdater( VisibleComponent toggle, boolean expectedVisible, Action2 enabledCheck, Label label, Control anchor, int alignFlags )
    {
        this.toggle = toggle;
        this.expectedVisible = expectedVisible;
        this.enabledCheck = enabledCheck;
        this.label = label;
        this.anchor = anchor;
        this.alignFlags = alignFlags;
    }

    public void controlResized( ControlEvent e )
    {
        update();
    }

    public void controlMoved( ControlEvent e )
    {
        update();
    }

    private void update()
    {
        if( toggle.isVisible() != expectedVisible || !enabledCheck.isEnabled() )
        { 
            label.setVisible( false );
            return;
        }

        label.setVisible( true );

        Rectangle bounds = anchor.getBounds();
        PlatformInfo pinfo = ServiceLocator.getService( PlatformInfo.class );
        // The base x is the anchor's left edge, plus one pixel when the platform reports version
        // 1.
        int x = bounds.x + ( pinfo.getVersion() == 1 ? 1 : 0 );

        // With SWT.LEFT set, the label sits just inside the anchor's right edge. For example,
        // bounds.x 100 and width 50 (not version 1) give x = 100 + 43 = 143. Without the flag, and
        // only when expectedVisible is false, the label shifts one pixel left.
        if( ( alignFlags & SWT.LEFT ) == SWT.LEFT )
            x += bounds.width - 7;
        else if( !expectedVisible )
            x--;

        // Centres the 31-pixel-high label on the anchor. For example, y 20 and height 40 give y =
        // 20 + 20 - 15 = 25.
        int y = bounds.y + bounds.height/2 - 15;
        label.setBounds( x, y, 8, 31 );
    }
}
