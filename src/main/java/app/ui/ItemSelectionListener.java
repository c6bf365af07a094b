/*
 * Turns table selections into open actions. A plain selection runs the view's openSelection. A
 * default selection either runs a group row's action or opens the row's file, depending on the
 * item's data keys.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener to translate default-selections into "open" actions.
 * e.g., double clicking on a file will open it
 */
class ItemSelectionListener implements SelectionListener
{
    final DetailsView view;

    ItemSelectionListener( DetailsView view )
    {
        this.view = view;
    }

    public void widgetSelected( SelectionEvent e )
    {
        view.openSelection();
    }

    public void widgetDefaultSelected( SelectionEvent e )
    {
        // Default selection can arrive without an item; nothing is done then.
        TableItem item = ( TableItem )e.item;
        if( item == null )
            return;
        // Boolean.TRUE.equals treats a missing "isGroup" entry as false, so such rows fall through
        // to the file branch.
        if( Boolean.TRUE.equals( item.getData( "isGroup" )))
        {
            TreeNode group = (TreeNode)item.getData( "group" );
            if( group != null )
                group.performAction();
        }
        else
        {
            // Rows with no "file" data are ignored.
            FileRow file = (FileRow)item.getData( "file" );
            if( file != null )
                file.openSafely( true );
        }
    }
}
