/*
 * Holds the settings for one table column. addColumn creates the SWT column and records it in the
 * DetailsView's shared maps: column index, sort column, stored width, fixed set and minimum width.
 * Those maps hold widths multiplied by ten.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

class ColumnDefinition {
    /**
     * Initial width in pixels; the view's maps store it multiplied by ten.
     */
    private final int size;
    private final int alignment;
    private final boolean fixed;
    private final Image image;
    private final String title;
    private final String toolTip;
    final SortKey sortKey;
    private final ItemField property;
    final DetailsView view;
    ColumnDefinition( final DetailsView view, final ItemField property, final boolean fixed, final int size, final String title, final String toolTip, final Image image, final int alignment, final SortKey sortKey ) {
        this.view = view;
        this.property = property;
        this.fixed  = fixed;
        this.size  = size;
        this.title  = title;
        this.toolTip = toolTip;
        this.image  = image;
        this.alignment = alignment;
        this.sortKey = sortKey;
    }

    /**
     * Columns with only an image and no title use the tool tip as the name shown in the header
     * menu.
     */
    public String getDisplayName(){
    	String displayName = this.title;
    	if (displayName == null) {
			displayName = this.toolTip;
		}
    	return displayName;
    }
    
    final void addColumn( final Table table ){
        // The current column count is used as the index, so the column is always appended and the
        // index map stays in step with table order.
        final int index = table.getColumnCount();
        view.columnIndexes.put( property,  index );
        final TableColumn column = new TableColumn( table, SWT.NONE, index );
        column.setData( "property", property );
        column.setToolTipText( toolTip );
        column.setWidth( size );
        if( this.title != null ) {
			column.setText( this.title );
		}
        if( this.image != null ) {
			column.setImage( this.image );
		}
        if( sortKey != null ) {
            column.addListener( SWT.Selection, new ColumnSortListener( view, sortKey ));
            view.sortColumns.put( sortKey, column );
        }
        // -1 means leave the platform's default alignment.
        if( alignment != -1 ) {
			column.setAlignment( alignment );
		}
        column.setMoveable( true );
        column.addControlListener( new ColumnResizeAdapter( view, column, property ));
        // Example: size 80 is stored as 800.
        view.columnWidths.put( property, size * 10 );
        if( fixed )
        {
            view.fixedColumns.add( property );
            column.setResizable( false );
        }
        // Fixed columns may not shrink below their size, others below half of it: size 80 gives
        // 800 when fixed and 400 otherwise, and size 81 also gives 400 through integer division.
        view.minColumnWidths.put( property, ( fixed ? size : size / 2 ) * 10 );
    }
}
