/*
 * On resize, clamps a non-fixed column to its minimum width and records the result in the view's
 * width map, times ten. On move, the view re-reads the column order.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

class ColumnResizeAdapter extends ControlAdapter {
    
    private final ItemField property;
    private final TableColumn column;
    final DetailsView view;

    ColumnResizeAdapter( final DetailsView view, final TableColumn column, final ItemField property ) {
        this.view = view;
        this.column = column;
        this.property = property;
    }

    @Override
    public void controlResized( final ControlEvent e ) {
        // Resizes while the table is hidden are not the user's and would overwrite stored widths.
        if( !view.table.isVisible() ) 
        {
            return;
        }
        if( view.fixedColumns.contains( property ))
        {            //don't store widths for fixed columns as the user cannot resize them
            return;
        }
        else
        {
            int width = column.getWidth();
            // The map holds tenfold values, so a stored 400 means 40 pixels.
            Integer minWidth = view.minColumnWidths.get( property ) / 10;
            if( minWidth > width )
            {
                width = minWidth;
                column.setWidth( minWidth );
            }
            view.columnWidths.put( property,  width * 10 );
        }
    }

    @Override
    public void controlMoved( final ControlEvent e ) {
        view.readColumnOrder();
    }
}
