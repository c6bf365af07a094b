/*
 * Chooses the table's context menu from where the menu event happened. Over the header it rebuilds
 * a check-item menu of all allowed columns plus a reset entry. Elsewhere it uses the default menu.
 * The menu is rebuilt on every event over the header, so it always matches the current column
 * state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Listener choosing the table menu.<br>
 * Over the header it allows the user to select which columns should be shown.
 * 
 */
class HeaderMenuListener implements Listener 
{
    final DetailsView view;
    private final Menu headerMenu, defaultMenu;
    
    HeaderMenuListener( DetailsView view, Menu headerMenu, Menu defaultMenu )
    {
        this.view = view;
        this.headerMenu = headerMenu;
        this.defaultMenu = defaultMenu;
    }

    public void handleEvent( Event e )
    {
        // Event coordinates are display-relative; mapping with a null source converts them into
        // table coordinates.
        Point eventPoint = view.table.getDisplay().map( null, view.table, new Point( e.x, e.y ));
        Rectangle clientArea = view.table.getClientArea();
        // The header band runs from clientArea.y up to, but not including, clientArea.y plus the
        // header height: with y 0 and height 20, points 0 to 19 count as header.
        boolean headerMenu = ( clientArea.y <= eventPoint.y ) && ( eventPoint.y < ( clientArea.y + view.table.getHeaderHeight()));
        // Over the header with Flags.restoreMode set, the last branch shows no menu at all.
        if( headerMenu && ( ! Flags.restoreMode ))
        {   // mouse hovering over the header:
            // Old items are disposed because the whole menu is rebuilt each time.
            for( MenuItem item : this.headerMenu.getItems())
                item.dispose();
            // A copy, so sorting does not reorder the view's allowed list.
            List<ItemField> propertyList = new ArrayList<ItemField>( view.allowedColumns );
            // Visible columns come first in their current order, then hidden ones sorted by
            // display name.
            Collections.sort( propertyList, new ColumnOrderComparator( this ));
            for( ItemField property : propertyList )
            {
                MenuItem item = new MenuItem( this.headerMenu, SWT.CHECK );
                item.setText( view.columnSpecs.get( property ).getDisplayName());
                // Checked exactly when the column is currently shown.
                item.setSelection( view.columns.contains( property ));
                item.addListener( SWT.Selection, new ColumnToggleListener( this, item, property ));
            }
            
            // A separator and the reset entry always follow the column items.
            new MenuItem( this.headerMenu, SWT.SEPARATOR );
            MenuItem resetColumns = new MenuItem( this.headerMenu, SWT.PUSH );
            resetColumns.setText( Messages2.getString( "DetailsView.ResetColumns" ));
            resetColumns.addListener( SWT.Selection, new ResetColumnsListener( this ));
            view.table.setMenu( this.headerMenu );
        }
        else if( ! headerMenu )
            view.table.setMenu( this.defaultMenu );
        else
            view.table.setMenu( null );
    }
}
